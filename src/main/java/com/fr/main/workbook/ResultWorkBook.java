package com.fr.main.workbook;

import com.fr.main.FineBook;
import com.fr.io.attr.ReportExportAttr;
import com.fr.report.report.ResultReport;

/**
 * A calculated workbook: its result sheets by name, the data sets it was calculated from and the
 * settings of its export.
 */
public interface ResultWorkBook extends FineBook {

    /**
     * @return the sheet at that index
     */
    ResultReport getResultReport(int index);

    void setReportName(int index, String name);

    /**
     * Adds a sheet at the end.
     */
    void addReport(String name, ResultReport report);

    void removeReport(int index);

    ReportExportAttr getReportExportAttr();

    void setReportExportAttr(ReportExportAttr reportExportAttr);

    void setXMLVersion(String xmlVersion);
}
