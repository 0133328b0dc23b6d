package com.fr.stable.fun;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 一个web服务：请求参数op等于{@link #actionOP()}时由它处理请求
 */
public interface Service {

    /**
     * 本服务处理的op
     *
     * @return op名
     */
    String actionOP();

    /**
     * 处理请求
     *
     * @param req       http请求
     * @param res       http响应
     * @param op        请求的op
     * @param sessionID 请求的会话id，没有时为null
     * @throws Exception 处理出错
     */
    void process(HttpServletRequest req, HttpServletResponse res, String op, String sessionID) throws Exception;
}
