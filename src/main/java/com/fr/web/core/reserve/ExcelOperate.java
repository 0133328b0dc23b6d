/*
 * Prepares Excel export. It marks the response as an .xlsx download, reads the export type from
 * the extype request parameter (page when absent), and builds the exporter. Only the page type
 * gets an exporter seeded with the paper settings of the workbook being shown.
 */
package com.fr.web.core.reserve;

import com.fr.general.ReportDeclareRecordType;
import com.fr.io.collection.ExportCollection;
import com.fr.io.exporter.ExcelExportType;
import com.fr.io.exporter.ExcelExporter;
import com.fr.report.core.ReportUtils;
import com.fr.stable.StringUtils;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 导出为excel
 */
public class ExcelOperate extends AbstractExportOperate {

    /**
     * 请求中指定excel导出方式的参数
     */
    private static final String EXPORT_TYPE = "extype";

    /**
     * 默认的分页导出
     */
    private static final String PAGE = "page";

    /**
     * 请求的excel导出方式：分页（page）、原样（simple）、分sheet（sheet）、大数据量分页（ldpage）等
     *
     * @param req            请求
     * @param sessionIDInfor 报表会话
     * @return 导出方式
     */
    public ExcelExportType createExcelExportType(HttpServletRequest req, ReportSessionIDInfor sessionIDInfor) {
        // A missing or empty extype parameter falls back to "page", so a bare export request is
        // exported page by page.
        String type = WebUtils.getHTTPRequestParameter(req, EXPORT_TYPE);
        return new ExcelExportType(StringUtils.isEmpty(type) ? PAGE : type);
    }

    @Override
    public ExportCollection newExportCollection(HttpServletRequest req, HttpServletResponse res, ReportSessionIDInfor se,
                                                String fileName) {
        // The download headers are set before any exporter is built, so they are already in place
        // when output starts.
        setAttachment(res, "application/x-excel", fileName + ".xlsx");
        ExcelExportType type = createExcelExportType(req, se);
        // The comparison ignores case, so "PAGE" and "page" both use the workbook's paper
        // settings. Any other type value gets an exporter with no paper setting list.
        ExcelExporter exporter = PAGE.equalsIgnoreCase(type.getExportType())
                ? new ExcelExporter(ReportUtils.getPaperSettingListFromWorkBook(se.getWorkBook2Show()))
                : new ExcelExporter();
        return new ExportCollection(exporter, ReportDeclareRecordType.EXPORT_TYPE_EXCEL);
    }
}
