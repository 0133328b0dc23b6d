package com.fr.web.core;

import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * cmd处理者的基类，子类实现带会话或不带会话的两种处理之一：
 * 带会话的调用在没有覆盖时不用会话处理，不带会话的调用在没有覆盖时取请求里的会话id处理。
 */
public abstract class ActionNoSessionCMD implements ActionCMD {

    /**
     * 按会话处理请求，默认不用会话
     *
     * @param req       请求
     * @param res       响应
     * @param sessionID 会话id
     * @throws Exception 处理出错
     */
    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        actionCMD(req, res);
    }

    /**
     * 不带会话处理请求，默认取请求参数sessionID按会话处理
     *
     * @param req 请求
     * @param res 响应
     * @throws Exception 处理出错
     */
    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        actionCMD(req, res, WebUtils.getHTTPRequestParameter(req, "sessionID"));
    }
}
