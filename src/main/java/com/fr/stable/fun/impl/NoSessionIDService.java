package com.fr.stable.fun.impl;

import com.fr.stable.fun.Service;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 不需要会话id的服务，只按op处理请求
 */
public abstract class NoSessionIDService implements Service {

    @Override
    public void process(HttpServletRequest req, HttpServletResponse res, String op, String sessionID) throws Exception {
        process(req, res, op);
    }

    /**
     * 处理请求
     *
     * @param req http请求
     * @param res http响应
     * @param op  请求的op
     * @throws Exception 处理出错
     */
    public abstract void process(HttpServletRequest req, HttpServletResponse res, String op) throws Exception;
}
