package com.fr.stable.bridge;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Builds the text of a group of resource files sent to the browser, instead of simply joining
 * the files.
 */
public interface Transmitter {

    /**
     * @param files the resource paths of the group
     * @return the text sent
     */
    String transmit(HttpServletRequest req, HttpServletResponse res, String[] files) throws Exception;
}
