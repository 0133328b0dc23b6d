/*
 * Answers has_submit_visitors. It finds the report session for the id and asks
 * SubmitWriteCMD.hasSubmitVisitors whether the session's workbook definition, or the sheet named
 * by reportIndex, has submit actions. It replies with {"hasSubmit": ...}. An unknown or expired id
 * goes to the error handler as a time-out, and no JSON is written.
 */
package com.fr.web.core.service;

import com.fr.json.JSONObject;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 填报报表（或其中一张sheet，请求参数reportIndex）是否设了提交：前台据此决定提交时是否要等提交结果
 */
public class HasSubmitVisitorsCMD extends ActionNoSessionCMD {

    @Override
    public String getCMD() {
        return "has_submit_visitors";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        ReportSessionIDInfor sessionIDInfor = SessionPoolManager.getSessionIDInfor(sessionID, ReportSessionIDInfor.class);
        if (sessionIDInfor == null) {
            ErrorHandlerHelper.getErrorHandler().error(req, res, "Reportlet SessionID: \"" + sessionID + "\" time out.");
            return;
        }
        // reportIndex is passed on as the raw request string, or null when the parameter is
        // absent. How it is read is left to hasSubmitVisitors.
        String reportIndex = WebUtils.getHTTPRequestParameter(req, "reportIndex");
        JSONObject jo = JSONObject.create();
        jo.put("hasSubmit", SubmitWriteCMD.hasSubmitVisitors(sessionIDInfor.getWorkBookDefine(), reportIndex));
        WebUtils.printAsJSON(res, jo);
    }
}
