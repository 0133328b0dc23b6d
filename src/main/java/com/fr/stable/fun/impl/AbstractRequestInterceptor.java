package com.fr.stable.fun.impl;

import com.fr.stable.web.RequestCMDReceiver;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The base of the request interceptors, which add to or change the handling of web requests.
 */
public abstract class AbstractRequestInterceptor implements RequestCMDReceiver {

    /**
     * 不带会话的请求取请求参数sessionID，按会话处理
     *
     * @param req http请求
     * @param res http响应
     * @throws Exception 处理出错
     */
    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        actionCMD(req, res, req.getParameter("sessionID"));
    }
}
