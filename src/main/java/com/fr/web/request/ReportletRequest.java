package com.fr.web.request;

/**
 * 计算报表时所用的请求：按参数名取参数值
 */
public interface ReportletRequest {

    /**
     * 参数值
     *
     * @param name 参数名
     * @return 参数值，没有时为null
     */
    Object getParameter(String name);
}
