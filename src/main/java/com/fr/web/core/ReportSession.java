package com.fr.web.core;

import com.fr.main.TemplateWorkBook;

/**
 * 打开一张报表的会话
 */
public interface ReportSession {

    /**
     * 报表模板
     *
     * @return 模板
     */
    TemplateWorkBook getWorkBookDefine();

    /**
     * 报表的sheet数
     *
     * @return sheet数
     */
    int getReportCount();

    /**
     * 第index个sheet的名字
     *
     * @param index sheet序号
     * @return 名字
     */
    String getReportName(int index);
}
