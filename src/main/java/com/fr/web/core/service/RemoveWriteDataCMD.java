/*
 * Answers remove_w_data, the legacy delete command. After checking that the report session exists,
 * it hands the session, request, response and the boolean smart parameter to
 * ReportWriteActions.writeRemoveLegacy, which produces the reply.
 */
package com.fr.web.core.service;

import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 旧的删除接口：请求参数smart为true时智能删除，否则不支持
 */
public class RemoveWriteDataCMD extends ActionNoSessionCMD {

    @Override
    public String getCMD() {
        return "remove_w_data";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        ReportSessionIDInfor sessionIDInfor = SessionPoolManager.getSessionIDInfor(sessionID, ReportSessionIDInfor.class);
        if (sessionIDInfor == null) {
            ErrorHandlerHelper.getErrorHandler().error(req, res, "Reportlet SessionID: \"" + sessionID + "\" time out.");
            return;
        }
        // The smart flag is only read here and passed through. What a false value leads to is
        // decided inside writeRemoveLegacy.
        ReportWriteActions.writeRemoveLegacy(sessionIDInfor, req, res, WebUtils.getHTTPRequestBoolParameter(req, "smart"));
    }
}
