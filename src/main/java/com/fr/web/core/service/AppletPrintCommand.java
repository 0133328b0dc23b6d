/*
 * Starts an applet print for a report session. It computes the print offset and stores it in the
 * session's print context, and clears the print-over flag. It then replies with the page count the
 * applet should print and logs the print as an applet print. A missing session is reported through
 * the error handler and nothing else happens.
 */
package com.fr.web.core.service;

import com.fr.general.ReportDeclareRecordType;
import com.fr.json.JSONObject;
import com.fr.log.LogUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * applet打印开始：按打印设置算出打印偏移放进会话（printIndexPage给出的页按它平移），清掉上次的打印结束标识，
 * 记打印日志，回给applet要打印的总页数，applet再按页取 printIndexPage
 */
public class AppletPrintCommand extends ActionNoSessionCMD {

    @Override
    public String getCMD() {
        return "applet_print";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        ReportSessionIDInfor si = SessionPoolManager.getSessionIDInfor(sessionID, ReportSessionIDInfor.class);
        if (si == null) {
            ErrorHandlerHelper.getErrorHandler().error(req, res, "cmd: \"" + getCMD() + "\", SessionID: \"" + sessionID + "\" not exist.");
            return;
        }
        // The offset is computed fresh from the session on each print start and replaces any
        // earlier one.
        float[] offset = new PrintOffsetCalculator().calculateOffset(si);
        si.getPrintContext().setOffset(offset);
        // Resetting the flag makes is_printover report false until the applet marks this print as
        // finished.
        si.setAppletPrintOver(false);

        JSONObject jo = JSONObject.create();
        // The applet uses this count to decide how many pages to request.
        jo.put("reportTotalPage", si.getPrintPageCount());
        WebUtils.printAsJSON(res, jo);

        // The print is logged after the JSON reply is written, using the session's relative path
        // and execution parameters.
        LogUtils.recordPrintInformation(si.getRelativePath(), si.getParameterMap4Execute4Consisent(),
                ReportDeclareRecordType.PRINT_TYPE_APPLET, si);
    }
}
