/*
 * Answers get_w_report_names with a JSON array of the session's sheet names in index order, so
 * entry i of the array names sheet i. An unknown or expired session id is reported as a time-out.
 */
package com.fr.web.core.service;

import com.fr.json.JSONArray;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 填报报表各sheet的名字（按序号），填报页的sheet标签按它显示
 */
public class ReportNamesCMD extends ActionNoSessionCMD {

    @Override
    public String getCMD() {
        return "get_w_report_names";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        ReportSessionIDInfor sessionIDInfor = SessionPoolManager.getSessionIDInfor(sessionID, ReportSessionIDInfor.class);
        if (sessionIDInfor == null) {
            ErrorHandlerHelper.getErrorHandler().error(req, res, "Reportlet SessionID: \"" + sessionID + "\" time out.");
            return;
        }
        JSONArray names = JSONArray.create();
        // Runs from 0 to getReportCount() - 1. A report with three sheets yields a three-entry
        // array, and one with none yields an empty array.
        for (int i = 0; i < sessionIDInfor.getReportCount(); i++) {
            names.put(sessionIDInfor.getReportName(i));
        }
        WebUtils.printAsJSON(res, names);
    }
}
