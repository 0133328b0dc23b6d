/*
 * Base weblet for reports. A subclass supplies the template through createReport.
 * createSessionIDInfor builds a ReportSessionIDInfor from the template, path and actor, then gives
 * it the browser context, client address, logged-in user name, source and referrer. dealWeblet
 * hands the whole request to ReportletDealWith, which uses this weblet to open the session and
 * write the page.
 */
package com.fr.web.core;

import com.fr.decision.webservice.v10.login.LoginService;
import com.fr.main.TemplateWorkBook;
import com.fr.report.stable.fun.Actor;
import com.fr.stable.ActorFactory;
import com.fr.stable.web.AbstractWeblet;
import com.fr.stable.web.SessionProvider;
import com.fr.stable.web.referrer.SessionReferrer;
import com.fr.web.Browser;
import com.fr.web.WebletException;
import com.fr.web.core.reserve.ReportletDealWith;
import com.fr.web.request.AbstractReportletRequest;
import com.fr.web.request.ReportletRequest;
import com.fr.web.session.SessionReferrerContext;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 报表weblet：给出报表模板，按请求打开报表会话并答出报表页面
 */
public abstract class Reportlet extends AbstractWeblet {

    /**
     * 按请求给出报表模板
     *
     * @param req 计算报表所用的请求
     * @return 报表模板
     * @throws WebletException 给不出模板
     */
    public abstract TemplateWorkBook createReport(ReportletRequest req) throws WebletException;

    /**
     * 设置模板路径
     *
     * @param tplPath 模板路径
     */
    public abstract void setTplPath(String tplPath);

    /**
     * 设置模板的参数
     *
     * @param parameterMap 参数
     */
    public abstract void setParameterMap(Map<String, Object> parameterMap);

    /**
     * 模板路径，没有时为null
     *
     * @return 模板路径
     */
    public String getTplPath() {
        // When this returns null, sessions built by createSessionIDInfor get an empty web title.
        return null;
    }

    /**
     * 报表的展现方式，由请求的op决定；取会话id（op=getSessionID）时由op_决定
     *
     * @param req 请求
     * @return 展现方式
     */
    protected Actor createActor(HttpServletRequest req) {
        String op = req.getParameter("op");
        // A getSessionID request does not show the report itself, so its real display mode comes
        // from op_. This matches SessionIDService, which handles that op.
        return ActorFactory.getActor("getSessionID".equals(op) ? req.getParameter("op_") : op);
    }

    @Override
    public SessionProvider createSessionIDInfor(HttpServletRequest req, String sessionID, Map<String, Object> parameterMap) throws WebletException {
        // The template is built from the parameters before any session exists. A WebletException
        // here means no session is created.
        TemplateWorkBook workBook = createReport(AbstractReportletRequest.getInstance(parameterMap));
        ReportSessionIDInfor sessionIDInfor = new ReportSessionIDInfor(parameterMap, getTplPath(), workBook, createActor(req));
        // The id is set before buildWebContext, so the id in the context does not replace it.
        sessionIDInfor.setSessionID(sessionID);
        // The web title depends on relativePath, which the constructor has already set from
        // getTplPath.
        WebContext context = new WebContext(sessionID, Browser.resolve(req).toString(), sessionIDInfor.getWebTitle());
        context.setAddress(req.getRemoteAddr());
        context.setUserName(LoginService.getInstance().getCurrentUserNameFromRequest(req));
        sessionIDInfor.buildWebContext(context);
        sessionIDInfor.setSource(source());
        SessionReferrer referrer = referrer(req);
        sessionIDInfor.setReferrer(referrer);
        // The same referrer goes both onto the session and into SessionReferrerContext.
        SessionReferrerContext.setSessionReferrer(referrer);
        return sessionIDInfor;
    }

    /**
     * 打开报表会话并答出报表页面
     */
    @Override
    public void dealWeblet(HttpServletRequest req, HttpServletResponse res) throws Exception {
        ReportletDealWith.dealWithReportlet(req, res, this);
    }
}
