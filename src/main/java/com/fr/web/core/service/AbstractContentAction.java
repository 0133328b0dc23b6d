/*
 * Base for commands that output one report block inside a form session. actionCMD finds the widget
 * session, looks up the computed result for the widgetname parameter, and opens a writer. It then
 * hands the block and its page set to the subclass's writeContent. Errors are reported through the
 * error handler when the session is missing or not a widget session, or when the widget has no
 * result. The writer is flushed and closed here once writeContent returns.
 */
package com.fr.web.core.service;

import com.fr.form.FormElementCaseProvider;
import com.fr.form.FormElementCaseResultProvider;
import com.fr.page.PageSetProvider;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.core.TemplateSessionIDInfo;
import com.fr.web.core.WidgetSessionIDInfor;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 表单里报表块的内容：按控件名取会话里报表块的计算结果，由子类按HTML或JSON写出
 */
public abstract class AbstractContentAction extends ActionNoSessionCMD {

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        // The session is fetched under the general template type and then checked for the widget
        // subtype.
        TemplateSessionIDInfo sessionIDInfo = SessionPoolManager.getSessionIDInfor(sessionID, TemplateSessionIDInfo.class);
        // A null session also fails instanceof, so an expired id and a non-widget session get the
        // same "not exist" error.
        if (!(sessionIDInfo instanceof WidgetSessionIDInfor)) {
            ErrorHandlerHelper.getErrorHandler().error(req, res, "cmd: \"" + getCMD() + "\", SessionID: \"" + sessionID + "\" not exist.");
            return;
        }
        String widgetName = WebUtils.getHTTPRequestParameter(req, "widgetname");
        // A missing or unknown widget name yields a null result, which is reported instead of
        // reaching writeContent.
        FormElementCaseResultProvider result = ((WidgetSessionIDInfor) sessionIDInfo).getElementCaseResult(widgetName);
        if (result == null) {
            ErrorHandlerHelper.getErrorHandler().error(req, res, "Widget: \"" + widgetName + "\" not exist.");
            return;
        }
        // sessionType defaults to 0 when the request omits it, and is passed through to the
        // subclass as is.
        int sessionType = WebUtils.getHTTPRequestIntParameter(req, "sessionType", 0);
        PrintWriter writer = WebUtils.createPrintWriter(res);
        // The subclass receives both the block definition and its computed page set, taken from
        // the same result.
        writeContent(sessionType, req, sessionIDInfo, writer, sessionID, result.getElementCase(), result.getPageSet());
        // Closing happens here, after writeContent returns, so subclasses write to the writer
        // without closing it.
        writer.flush();
        writer.close();
    }

    /**
     * 写出报表块的内容
     *
     * @param sessionType   会话的类型
     * @param req           请求
     * @param sessionIDInfo 会话
     * @param writer        输出
     * @param sessionID     会话id
     * @param elementCase   报表块
     * @param pageSet       报表块计算后的分页
     * @throws Exception 出错
     */
    public abstract void writeContent(int sessionType, HttpServletRequest req,
                                      TemplateSessionIDInfo sessionIDInfo,
                                      PrintWriter writer, String sessionID,
                                      FormElementCaseProvider elementCase,
                                      PageSetProvider pageSet) throws Exception;
}
