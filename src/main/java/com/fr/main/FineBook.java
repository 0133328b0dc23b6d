package com.fr.main;

import com.fr.base.io.IOFile;
import com.fr.data.TableDataSource;
import com.fr.report.fit.ReportFitAttr;
import com.fr.report.report.ECReport;
import com.fr.report.report.Report;
import com.fr.web.attr.ReportWebAttr;

/**
 * A workbook, as a template or as a calculated result: its sheets by name, the data sets they
 * use, its settings for the web page and for fitting the browser window, and its file marks.
 */
public interface FineBook extends TableDataSource, IOFile {

    int getReportCount();

    String getReportName(int index);

    /**
     * @return the sheet at that index
     */
    Report getReport(int index);

    /**
     * @return how the workbook shows on a web page, or null for the defaults
     */
    ReportWebAttr getReportWebAttr();

    void setReportWebAttr(ReportWebAttr reportWebAttr);

    /**
     * @return how the workbook fits the browser window, or null for not at all
     */
    ReportFitAttr getReportFitAttr();

    /**
     * @return true when every sheet is a plain grid of cells (an element case), false when the
     * book holds other kinds of sheets
     */
    default boolean isElementCaseBook() {
        for (int i = 0, count = getReportCount(); i < count; i++) {
            if (!(getReport(i) instanceof ECReport)) {
                return false;
            }
        }
        return true;
    }
}
