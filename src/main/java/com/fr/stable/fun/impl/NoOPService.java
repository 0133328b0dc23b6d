package com.fr.stable.fun.impl;

import com.fr.stable.fun.Service;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 不需要知道op的服务，只按会话id处理请求
 */
public abstract class NoOPService implements Service {

    @Override
    public void process(HttpServletRequest req, HttpServletResponse res, String op, String sessionID) throws Exception {
        process(req, res, sessionID);
    }

    /**
     * 处理请求
     *
     * @param req       http请求
     * @param res       http响应
     * @param sessionID 请求的会话id
     * @throws Exception 处理出错
     */
    public abstract void process(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception;
}
