/*
 * Holds, for the sheet being exported, the hidden row and column sets, the report and a map, for
 * formula evaluation to use as a calculator tool. Each setter only replaces its field; nothing is
 * copied or checked.
 */
package com.fr.io.exporter;

import com.fr.report.report.Report;
import com.fr.stable.script.ExTool;

import java.util.Map;
import java.util.Set;

/**
 * 导出Excel时放进计算器的工具: 告诉公式计算当前sheet去掉了哪些隐藏行列.
 */
public class ExcelHiddenCellsTool implements ExTool {

    private Set<Integer> rowHiddenList;
    private Set<Integer> colHiddenList;
    private Report report;
    /**
     * A raw Map, so key and value types are not checked at compile time.
     */
    private Map hhMap;

    /**
     * @param rowHiddenList 隐藏的行(原行号)
     */
    public void setRowHiddenList(Set<Integer> rowHiddenList) {
        this.rowHiddenList = rowHiddenList;
    }

    /**
     * @param colHiddenList 隐藏的列(原列号)
     */
    public void setColHiddenList(Set<Integer> colHiddenList) {
        this.colHiddenList = colHiddenList;
    }

    /**
     * @param report 正在导出的报表
     */
    public void setReport(Report report) {
        this.report = report;
    }

    /**
     * @param hhMap 隐藏行列换算的缓存, null为清空
     */
    public void setHhMap(Map hhMap) {
        this.hhMap = hhMap;
    }
}
