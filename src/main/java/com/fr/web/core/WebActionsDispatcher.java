package com.fr.web.core;

import com.fr.stable.StringUtils;
import com.fr.stable.web.RequestCMDReceiver;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 把一个服务收到的请求按请求参数cmd交给处理它的接收者
 */
public class WebActionsDispatcher {

    private WebActionsDispatcher() {
    }

    /**
     * 按请求参数cmd把带会话的请求交给接收者
     *
     * @param req       请求
     * @param res       响应
     * @param sessionID 会话id
     * @param receivers 服务的接收者
     * @throws Exception 处理出错
     */
    public static void dealForActionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID,
                                        RequestCMDReceiver[] receivers) throws Exception {
        dealForActionCMD(req, res, sessionID, receivers, WebUtils.getHTTPRequestParameter(req, "cmd"));
    }

    /**
     * 把带会话的请求交给处理给定cmd的接收者
     *
     * @param req       请求
     * @param res       响应
     * @param sessionID 会话id
     * @param receivers 服务的接收者
     * @param cmd       cmd
     * @throws Exception 处理出错
     */
    public static void dealForActionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID,
                                        RequestCMDReceiver[] receivers, String cmd) throws Exception {
        RequestCMDReceiver receiver = findReceiver(receivers, cmd);
        if (receiver == null) {
            noSuchCMD(req, res, cmd);
            return;
        }
        receiver.actionCMD(req, res, sessionID);
    }

    /**
     * 按请求参数cmd把带会话的请求交给接收者，请求没有cmd时用默认的cmd
     *
     * @param req        请求
     * @param res        响应
     * @param sessionID  会话id
     * @param receivers  服务的接收者
     * @param defaultCmd 默认的cmd
     * @throws Exception 处理出错
     */
    public static void dealForActionDefaultCmd(HttpServletRequest req, HttpServletResponse res, String sessionID,
                                               RequestCMDReceiver[] receivers, String defaultCmd) throws Exception {
        String cmd = WebUtils.getHTTPRequestParameter(req, "cmd");
        dealForActionCMD(req, res, sessionID, receivers, StringUtils.isEmpty(cmd) ? defaultCmd : cmd);
    }

    /**
     * 按请求参数cmd把不带会话的请求交给接收者
     *
     * @param req       请求
     * @param res       响应
     * @param receivers 服务的接收者
     * @throws Exception 处理出错
     */
    public static void dealForActionNoSessionIDCMD(HttpServletRequest req, HttpServletResponse res,
                                                   RequestCMDReceiver[] receivers) throws Exception {
        String cmd = WebUtils.getHTTPRequestParameter(req, "cmd");
        RequestCMDReceiver receiver = findReceiver(receivers, cmd);
        if (receiver == null) {
            noSuchCMD(req, res, cmd);
            return;
        }
        receiver.actionCMD(req, res);
    }

    private static RequestCMDReceiver findReceiver(RequestCMDReceiver[] receivers, String cmd) {
        if (receivers == null || cmd == null) {
            return null;
        }
        for (RequestCMDReceiver receiver : receivers) {
            if (receiver != null && cmd.equalsIgnoreCase(receiver.getCMD())) {
                return receiver;
            }
        }
        return null;
    }

    private static void noSuchCMD(HttpServletRequest req, HttpServletResponse res, String cmd) {
        ErrorHandlerHelper.getErrorHandler().error(req, res, "cmd: \"" + cmd + "\" is not supported.");
    }
}
