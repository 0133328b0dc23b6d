package com.fr.stable.web;

import java.util.Map;

/**
 * 一个web会话：按会话id保存模板、参数与会话中的属性
 */
public interface SessionProvider {

    /**
     * 计算器中保存当前会话的属性名
     */
    String KEY = "__session_provider__";

    /**
     * 会话id
     *
     * @return 会话id
     */
    String getSessionID();

    /**
     * 会话所属模板的相对路径
     *
     * @return 模板路径
     */
    String getRelativePath();

    /**
     * 会话中的属性
     *
     * @param key 属性名
     * @return 属性值
     */
    Object getAttribute(String key);

    /**
     * 设置会话中的属性
     *
     * @param key   属性名
     * @param value 属性值
     */
    void setAttribute(String key, Object value);

    /**
     * 会话的参数值，参数名不区分大小写
     *
     * @param name 参数名
     * @return 参数值
     */
    Object getParameterValue(String name);

    /**
     * 打开会话时请求带来的参数
     *
     * @return 参数名到参数值
     */
    Map<String, Object> getOriginalParameterMap();
}
