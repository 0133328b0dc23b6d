/*
 * Decides, before a report servlet handles a request in cluster mode, whether the request's
 * session lives on another node. If it does, the request is redirected to that node with the same
 * URI and query. preHandle returns true to keep processing locally and false once a redirect has
 * been sent. Outside cluster mode, or when the interceptor is not flagged for the report servlet,
 * every request passes through.
 */
package com.fr.web.core.cluster;

import com.fr.cluster.ClusterBridge;
import com.fr.stable.StringUtils;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.session.SessionIDInfo;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 集群中，请求的会话在别的节点上时，把请求重定向到那个节点
 */
public class ReportClusterRedirectInterceptor {

    private boolean reportServlet;

    /**
     * 是否为报表servlet拦截请求
     *
     * @param reportServlet 是否
     */
    public void setReportServlet(boolean reportServlet) {
        this.reportServlet = reportServlet;
    }

    /**
     * 请求处理前拦截
     *
     * @param req     请求
     * @param res     响应
     * @param handler 处理者，可为null
     * @return 请求由本节点接着处理时为true；已重定向到别的节点时为false
     * @throws Exception 重定向出错
     */
    public boolean preHandle(HttpServletRequest req, HttpServletResponse res, Object handler) throws Exception {
        // The interceptor does nothing unless both the report-servlet flag and cluster mode are
        // on.
        if (!reportServlet || !ClusterBridge.isClusterMode()) {
            return true;
        }
        String sessionID = WebUtils.getHTTPRequestParameter(req, "sessionID");
        // A request with no session id, or one whose session is found in the local pool, is
        // handled on this node.
        if (StringUtils.isEmpty(sessionID)
                || SessionPoolManager.getSessionIDInfor(sessionID, SessionIDInfo.class) != null) {
            return true;
        }
        String nodeURL = ClusterBridge.getNodeURLOfSession(sessionID);
        // When the cluster cannot name the node that owns the session, the request falls back to
        // local handling rather than redirecting nowhere.
        if (StringUtils.isEmpty(nodeURL)) {
            return true;
        }
        String query = req.getQueryString();
        // The target is the node URL, then the request URI, then "?" and the original query when
        // there is one. For node URL N, URI /a/b and query op=x, the target is N/a/b?op=x.
        res.sendRedirect(nodeURL + req.getRequestURI() + (query == null ? StringUtils.EMPTY : "?" + query));
        return false;
    }
}
