/*
 * Serves GET and POST through one process method. For a request that was not forwarded, it first
 * stores per-thread calculator parameters such as servlet URLs, server URL, context path and
 * license project name. It then routes the request to a template weblet, to the built-in resource
 * handler, or to the service registered for op. Any Throwable is logged and turned into an error
 * page. In finally, the session and referrer thread state is always released. Thread parameters
 * are only set and cleared by a request that was not forwarded, so a forwarded request keeps its
 * forwarder's values.
 */
package com.fr.web;

import com.fr.base.ServerConfig;
import com.fr.data.NetworkHelper;
import com.fr.log.FineLoggerFactory;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.script.Calculator;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.Service;
import com.fr.stable.web.PathMarkerImpl;
import com.fr.stable.web.ServletContext;
import com.fr.stable.web.Weblet;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportServiceStarter;
import com.fr.web.core.WebServiceRegistry;
import com.fr.web.session.SessionLocalManager;
import com.fr.web.session.SessionReferrerContext;
import com.fr.web.utils.WebUtils;

import java.io.IOException;

import javax.servlet.DispatcherType;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * web报表的servlet：请求参数op指定处理它的服务；没有op时，viewlet/reportlet/formlet等参数指定的模板由weblet打开。
 * 老式请求（reportlet/reportlets/formlet）转发来时，模板路径在请求属性viewlet/viewlets中，op只指定展现方式。
 * 服务与weblet创建者在启动时由{@link com.fr.web.core.ReportServiceStarter}登记。
 */
public class BaseServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    /**
     * 取内置资源（脚本、样式）的op
     */
    private static final String OP_RESOURCE = "resource";

    /**
     * 服务停止时通知登记的监听（如关闭内置数据库）
     */
    @Override
    public void destroy() {
        ServletContext.fireServletStopListener();
        super.destroy();
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        process(req, res);
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        process(req, res);
    }

    /**
     * 把请求交给op指定的服务，或交给打开模板的weblet
     *
     * @param req 请求
     * @param res 响应
     */
    protected void process(HttpServletRequest req, HttpServletResponse res) {
        String op = WebUtils.getHTTPRequestParameter(req, "op");
        // A forward runs on the same thread inside the outer request, which already stored these
        // values; setting them again here is skipped.
        if (req.getDispatcherType() != DispatcherType.FORWARD) {
            // 页面与跳转所用的servlet地址：本servlet的，以及同一上下文下平台的
            Calculator.setThreadSavedParameter("servletURL", req.getContextPath() + req.getServletPath());
            Calculator.setThreadSavedParameter("fineServletURL", NetworkHelper.createServletURL(req, ServerConfig.getInstance().getServletName()));
            // 脚本头所用的服务器地址、上下文路径（平台与本servlet同在一个上下文），许可证的项目名，以及会话心跳（配置中没有，不发）
            Calculator.setThreadSavedParameter("serverURL", req.getScheme() + "://" + req.getServerName() + ":" + req.getServerPort());
            Calculator.setThreadSavedParameter("contextPath", req.getContextPath());
            Calculator.setThreadSavedParameter("fineContextPath", req.getContextPath());
            License license = FRCoreContext.getLicense();
            // With no license the project name is the empty string, not null.
            Calculator.setThreadSavedParameter("lic_PROJECTNAME", license == null ? StringUtils.EMPTY : license.projectName());
            Calculator.setThreadSavedParameter("session_heart_beat", false);
        }
        try {
            // A forwarded template goes to the weblet even when op is set, because op then only
            // picks the display mode. For example, a forward with the viewlet attribute and op
            // "write" takes this branch.
            if (StringUtils.isEmpty(op) || isForwardedTemplate(req)) {
                dealWithWeblet(req, res);
            } else if (OP_RESOURCE.equals(op)) {
                ResourceHelper.dealWithEmbResource(req, res);
            } else {
                dealWithOP(req, res, op);
            }
        } catch (Throwable e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            ErrorHandlerHelper.getErrorHandler().error(req, res, ReportServiceStarter.rootMessage(e));
        } finally {
            // This is released in finally, on success and on error alike, so the next request run
            // on this thread does not see this one's session or referrer.
            SessionLocalManager.releaseSession();
            SessionReferrerContext.release();
            // 请求结束时清掉本线程保存的参数与名字空间（如组合报表的参数），不留给之后的请求；转发来的请求由转发它的请求清
            if (req.getDispatcherType() != DispatcherType.FORWARD) {
                Calculator.getSavedVariables().clear();
                Calculator.putThreadSavedNameSpace(null);
            }
        }
    }

    /**
     * The template path counts as forwarded if either the single (viewlet) or the multiple
     * (viewlets) request attribute is present.
     */
    private static boolean isForwardedTemplate(HttpServletRequest req) {
        return req.getAttribute(PathMarkerImpl.VIEWLET.getName()) != null || req.getAttribute(PathMarkerImpl.VIEWLETS.getName()) != null;
    }

    private void dealWithOP(HttpServletRequest req, HttpServletResponse res, String op) throws Exception {
        // The service lookup comes first; the op is treated as a display mode only when no service
        // is registered under it.
        Service service = WebServiceRegistry.getService(op);
        if (service == null) {
            // 不是服务的op（page、nopage、write、view）按它指定的执行者打开模板
            Weblet weblet = WebServiceRegistry.createWeblet(req, res);
            if (weblet != null) {
                WebletDealWith.dealWithWeblet(req, res, weblet);
            } else {
                ErrorHandlerHelper.getErrorHandler().error(req, res, "op: \"" + op + "\" is not supported.");
            }
            return;
        }
        // The service gets the op itself and the request's sessionID parameter.
        service.process(req, res, op, WebUtils.getHTTPRequestParameter(req, "sessionID"));
    }

    /**
     * A request with neither op nor a template parameter gets no weblet and ends in the error page
     * below.
     */
    private void dealWithWeblet(HttpServletRequest req, HttpServletResponse res) throws Exception {
        Weblet weblet = WebServiceRegistry.createWeblet(req, res);
        if (weblet != null) {
            WebletDealWith.dealWithWeblet(req, res, weblet);
            return;
        }
        ErrorHandlerHelper.getErrorHandler().error(req, res, "No op and no template is given.");
    }
}
