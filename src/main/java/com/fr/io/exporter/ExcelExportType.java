/*
 * Wraps the export mode string chosen in the request. It is stored as given and not checked
 * against known modes.
 */
package com.fr.io.exporter;

/**
 * 请求中选的Excel导出方式, 如"page"(分页)、"simple"(原样)、"sheet"(分页分sheet)、"ldpage"(大数据量分页).
 */
public class ExcelExportType {

    private String exportType;

    public ExcelExportType(String exportType) {
        this.exportType = exportType;
    }

    public String getExportType() {
        return exportType;
    }
}
