/*
 * Opens a report session for a reportlet and writes the report page as UTF-8 HTML through
 * RTypeService. The page is in analysis mode only when the session's actor has the "view" panel
 * type. Embedded reportlets are passed to the generic weblet handling instead.
 */
package com.fr.web.core.reserve;

import com.fr.report.stable.fun.Actor;
import com.fr.web.RTypeService;
import com.fr.web.WebletDealWith;
import com.fr.web.core.ReportRepositoryDeal;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.Reportlet;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 打开报表会话，并答出报表的页面
 */
public class ReportletDealWith {

    /**
     * 分析（数据分析预览）方式的展现
     */
    private static final String ANALYSIS_PANEL = "view";

    private ReportletDealWith() {
    }

    /**
     * 为请求中的报表打开会话，答出报表页面
     *
     * @param req       请求
     * @param res       响应
     * @param reportlet 报表
     * @throws Exception 打开或答出出错
     */
    public static void dealWithReportlet(HttpServletRequest req, HttpServletResponse res, Reportlet reportlet) throws Exception {
        // The cast assumes that opening a session for a Reportlet yields a ReportSessionIDInfor;
        // any other type throws ClassCastException here.
        ReportSessionIDInfor sessionIDInfor = (ReportSessionIDInfor) SessionPoolManager.openSession(req, reportlet);
        // The actor may be null; it is still passed on, and the analysis flag then becomes false.
        Actor actor = sessionIDInfor.getActor();
        // The content type and charset are set before the writer is created, so the page is sent
        // as UTF-8.
        res.setContentType("text/html;charset=UTF-8");
        PrintWriter out = WebUtils.createPrintWriter(res);
        RTypeService.dealWithLoading(new ReportRepositoryDeal(req, sessionIDInfor), out, actor,
                actor != null && ANALYSIS_PANEL.equals(actor.panelType()));
        out.flush();
        out.close();
    }

    /**
     * 打开嵌在程序中的报表（如日志报表）并答出页面
     *
     * @param req       请求
     * @param res       响应
     * @param reportlet 报表
     * @throws Exception 打开或答出出错
     */
    public static void dealWithEmbeddedReportlet(HttpServletRequest req, HttpServletResponse res, Reportlet reportlet) throws Exception {
        // Embedded reportlets skip the session and loading page built here; all handling is left
        // to WebletDealWith.
        WebletDealWith.dealWithWeblet(req, res, reportlet);
    }
}
