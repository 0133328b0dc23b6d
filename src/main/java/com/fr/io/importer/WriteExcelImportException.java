/*
 * ExcelReportImporter throws this with a fixed message string when the report is not a fill-in
 * report or the Excel workbook has no sheets.
 */
package com.fr.io.importer;

/**
 * 把Excel的数据导入填报报表时出的错，消息给用户看
 */
public class WriteExcelImportException extends Exception {

    private static final long serialVersionUID = 1L;

    public WriteExcelImportException(String message) {
        super(message);
    }
}
