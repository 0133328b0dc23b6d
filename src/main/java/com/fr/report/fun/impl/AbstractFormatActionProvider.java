package com.fr.report.fun.impl;

import com.fr.web.core.ActionNoSessionCMD;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 一种输出格式（例如PDF打印）的处理：按cmd登记在服务的接收者里，请求交给 {@link #doAction}
 */
public abstract class AbstractFormatActionProvider extends ActionNoSessionCMD {

    /**
     * 处理这种格式的请求
     *
     * @param req 请求
     * @param res 响应
     * @throws Exception 出错
     */
    public abstract void doAction(HttpServletRequest req, HttpServletResponse res) throws Exception;

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        doAction(req, res);
    }
}
