package com.fr.base;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Writes the content of a session's report into the page of a form.
 */
public interface ContentWriter {

    void formWriteContentAction(HttpServletRequest request, HttpServletResponse response, String sessionID);
}
