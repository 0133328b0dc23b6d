package com.fr.stable.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 处理一个cmd的请求接收者：请求参数cmd等于{@link #getCMD()}时由它处理
 */
public interface RequestCMDReceiver {

    /**
     * 本接收者处理的cmd
     *
     * @return cmd名
     */
    String getCMD();

    /**
     * 按会话处理请求
     *
     * @param req       http请求
     * @param res       http响应
     * @param sessionID 会话id
     * @throws Exception 处理出错
     */
    void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception;

    /**
     * 不带会话处理请求
     *
     * @param req http请求
     * @param res http响应
     * @throws Exception 处理出错
     */
    void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception;
}
