/*
 * Answers the applet's poll for whether printing has finished. It writes the plain text "true" or
 * "false" from the session's print-over flag. A session that no longer exists counts as finished.
 */
package com.fr.web.core.service;

import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 查询applet打印是否结束：回 "true" 或 "false"（applet打印完以 printover 设置）
 */
public class AppletPrintReceiver extends ActionNoSessionCMD {

    @Override
    public String getCMD() {
        return "is_printover";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        ReportSessionIDInfor si = SessionPoolManager.getSessionIDInfor(sessionID, ReportSessionIDInfor.class);
        // 会话已经没有时当作打印结束
        boolean over = si == null || si.isAppletPrintOver();
        // No content type is set before the writer is created, so the reply goes out as bare text.
        PrintWriter writer = WebUtils.createPrintWriter(res);
        // Concatenating with an empty string turns the boolean into the text "true" or "false".
        writer.write(over + "");
        writer.flush();
        writer.close();
    }
}
