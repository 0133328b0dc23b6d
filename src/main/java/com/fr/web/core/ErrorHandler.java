package com.fr.web.core;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 把请求处理中的错误回答给浏览器
 */
public interface ErrorHandler {

    /**
     * 回答错误
     *
     * @param req     请求
     * @param res     响应
     * @param message 错误信息
     */
    void error(HttpServletRequest req, HttpServletResponse res, String message);
}
