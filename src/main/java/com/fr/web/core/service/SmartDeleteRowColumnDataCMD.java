/*
 * Answers smart_delete_rc_data. It resolves the report session for the id and delegates both the
 * delete and the response to ReportWriteActions.writeSmartDelete. An unknown or expired session id
 * gets a time-out error, and no delete is attempted.
 */
package com.fr.web.core.service;

import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionPoolManager;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 智能删除行列：按单元格的扩展关系删除一组数据（普通删除见 delete_rc_data）
 */
public class SmartDeleteRowColumnDataCMD extends ActionNoSessionCMD {

    @Override
    public String getCMD() {
        return "smart_delete_rc_data";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        ReportSessionIDInfor sessionIDInfor = SessionPoolManager.getSessionIDInfor(sessionID, ReportSessionIDInfor.class);
        if (sessionIDInfor == null) {
            ErrorHandlerHelper.getErrorHandler().error(req, res, "Reportlet SessionID: \"" + sessionID + "\" time out.");
            return;
        }
        // This is reached only after the null check above, so writeSmartDelete is never handed a
        // null session.
        ReportWriteActions.writeSmartDelete(sessionIDInfor, req, res);
    }
}
