package com.fr.form;

import com.fr.page.PageSetProvider;
import com.fr.web.core.TemplateSessionIDInfo;

import javax.servlet.http.HttpServletRequest;
import java.io.PrintWriter;

/**
 * A report block of a form: it is executed like a sheet, and its pages are written to the page
 * as HTML or, for mobile devices, as JSON.
 */
public interface FormElementCaseProvider {

    /**
     * The name of the block's widget.
     */
    String getName();

    void toHtmlTag(int sessionType, HttpServletRequest req, TemplateSessionIDInfo sessionIDInfo,
                   PrintWriter writer, String sessionID, PageSetProvider pageSet) throws Exception;

    void toJsonTag(int sessionType, HttpServletRequest req, TemplateSessionIDInfo sessionIDInfo,
                   PrintWriter writer, String sessionID, PageSetProvider pageSet);
}
