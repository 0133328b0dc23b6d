package com.fr.report.fun;

import javax.servlet.http.HttpServletRequest;
import java.io.PrintWriter;

/**
 * A plugin's notice written into a page instead of the copyright information.
 */
public interface ExportRegInfoProcessor {

    /**
     * Writes the notice, as HTML, to the page.
     */
    void addPromptDiv(HttpServletRequest req, PrintWriter out);
}
