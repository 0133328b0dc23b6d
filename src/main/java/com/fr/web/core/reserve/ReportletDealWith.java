package com.fr.web.core.reserve;

import com.fr.report.stable.fun.Actor;
import com.fr.stable.StringUtils;
import com.fr.stable.web.AbstractWebletCreator;
import com.fr.stable.web.SessionProvider;
import com.fr.stable.web.Weblet;
import com.fr.web.RTypeService;
import com.fr.web.WebletDealWith;
import com.fr.web.core.ReportRepositoryDeal;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.Reportlet;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.core.WebServiceRegistry;
import com.fr.web.session.SessionIDInfo;
import com.fr.web.session.SessionStashOperators;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;
import java.util.Map;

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
        ReportSessionIDInfor sessionIDInfor = (ReportSessionIDInfor) openSession(req, reportlet);
        Actor actor = sessionIDInfor.getActor();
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
        WebletDealWith.dealWithWeblet(req, res, reportlet);
    }

    /**
     * 为请求中的模板打开会话（不答出页面）
     *
     * @param req 请求
     * @param res 响应
     * @return 会话id，请求中没有可打开的模板时为null
     * @throws Exception 打开出错
     */
    public static String createSessionIDInfor(HttpServletRequest req, HttpServletResponse res) throws Exception {
        for (AbstractWebletCreator creator : WebServiceRegistry.getWebletCreators()) {
            if (creator.queryPath(req) == null) {
                continue;
            }
            Weblet weblet = creator.createWebletByRequest(req, res);
            if (weblet != null) {
                SessionPoolManager.generateSessionID_checkPromptRegisted(req, res);
                return openSession(req, weblet).getSessionID();
            }
        }
        return null;
    }

    /**
     * 用weblet打开会话：会话id取请求中已生成的，没有时新生成；占用会话的weblet把会话放进会话池
     *
     * @param req    请求
     * @param weblet weblet
     * @return 会话
     * @throws Exception 打开出错
     */
    public static SessionProvider openSession(HttpServletRequest req, Weblet weblet) throws Exception {
        Object generated = req.getAttribute(SessionPoolManager.SESSION_ID_ATTRIBUTE);
        String sessionID = generated instanceof String && StringUtils.isNotEmpty((String) generated)
                ? (String) generated : SessionPoolManager.generateSessionID();
        Map<String, Object> parameterMap = WebUtils.parameters4SessionIDInfor(req);
        SessionProvider sessionIDInfor = weblet.createSessionIDInfor(req, sessionID, parameterMap);
        SessionStashOperators.getInstance().prepare(req, sessionIDInfor);
        if (weblet.isSessionOccupy() && sessionIDInfor instanceof SessionIDInfo) {
            SessionPoolManager.addSessionIDInfor((SessionIDInfo) sessionIDInfor);
        }
        SessionStashOperators.getInstance().load(req, sessionIDInfor);
        return sessionIDInfor;
    }
}
