package com.fr.stable.web;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A template reached through the web, which creates the session that shows it.
 */
public interface Weblet {

    /**
     * Handles the request for the template: opens its session and answers the page.
     *
     * @throws Exception if the template can't be read or worked out
     */
    void dealWeblet(HttpServletRequest req, HttpServletResponse res) throws Exception;

    /**
     * Creates the session that shows the template.
     *
     * @param req          the request
     * @param sessionID    the id of the new session
     * @param parameterMap the parameters of the session
     * @return the session
     * @throws Exception if the template can't be read or worked out
     */
    SessionProvider createSessionIDInfor(HttpServletRequest req, String sessionID, Map<String, Object> parameterMap) throws Exception;

    /**
     * Whether the session of this weblet is kept in the session pool.
     *
     * @return true if it is kept
     */
    boolean isSessionOccupy();
}
