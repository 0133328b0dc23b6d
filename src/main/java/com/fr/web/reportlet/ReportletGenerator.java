package com.fr.web.reportlet;

import com.fr.web.core.Reportlet;

/**
 * 由名称（模板路径或类名）生成报表
 */
public interface ReportletGenerator {

    /**
     * 生成报表
     *
     * @param name 模板路径或Reportlet的类名
     * @return 报表，生成不了时为null
     */
    Reportlet generate(String name);
}
