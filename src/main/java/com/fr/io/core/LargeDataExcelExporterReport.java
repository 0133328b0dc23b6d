/*
 * Marks a block of a large-data export. It adds no state or behaviour and is built exactly like
 * ExcelExporterReport.
 */
package com.fr.io.core;

import com.fr.report.report.ResultECReport;

/**
 * 大数据量导出的一块. 导出时直接在它的行高列宽表上去掉隐藏行列, 不再复制一份, 以省内存.
 */
public class LargeDataExcelExporterReport extends ExcelExporterReport {

    public LargeDataExcelExporterReport(ResultECReport report, int startColumn, int startRow, int columnCount, int rowCount) {
        super(report, startColumn, startRow, columnCount, rowCount);
    }
}
