/*
 * Base for services that use neither the op nor the session id. The four-argument process drops
 * both and calls the two-argument process, which subclasses implement.
 */
package com.fr.stable.fun.impl;

import com.fr.stable.fun.Service;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 既不需要op也不需要会话id的服务
 */
public abstract class NoSessionIDOPService implements Service {

    @Override
    public void process(HttpServletRequest req, HttpServletResponse res, String op, String sessionID) throws Exception {
        // The op and sessionID stop here, so a subclass never sees them, even when the request has
        // a session.
        process(req, res);
    }

    /**
     * 处理请求
     *
     * @param req http请求
     * @param res http响应
     * @throws Exception 处理出错
     */
    public abstract void process(HttpServletRequest req, HttpServletResponse res) throws Exception;
}
