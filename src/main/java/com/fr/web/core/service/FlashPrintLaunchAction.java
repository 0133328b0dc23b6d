/*
 * Answers the fs_launch command for the Flash print plugin. It looks up the report session named
 * by the sessionID request parameter and replies with JSON holding that session's print page count
 * under reportTotalPage. If the session is unknown, the error handler reports it and no JSON is
 * written.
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
 * flash打印开始：回给flash打印插件要打印的总页数，插件再按页取 fs_print（第一页带 __flashfirstpm__ 时记打印日志）
 */
public class FlashPrintLaunchAction extends ActionNoSessionCMD {

    @Override
    public String getCMD() {
        return "fs_launch";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // This two-argument overload is not handed the session id, so it reads it from the
        // sessionID request parameter itself.
        String sessionID = WebUtils.getHTTPRequestParameter(req, "sessionID");
        ReportSessionIDInfor si = SessionPoolManager.getSessionIDInfor(sessionID, ReportSessionIDInfor.class);
        if (si == null) {
            ErrorHandlerHelper.getErrorHandler().error(req, res, "cmd: \"" + getCMD() + "\", SessionID: \"" + sessionID + "\" not exist.");
            return;
        }
        JSONObject jo = JSONObject.create();
        jo.put("reportTotalPage", si.getPrintPageCount());
        WebUtils.printAsJSON(res, jo);
    }
}
