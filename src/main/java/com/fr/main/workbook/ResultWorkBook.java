package com.fr.main.workbook;

import com.fr.main.FineBook;
import com.fr.report.ResultWorkBookProvider;
import com.fr.io.attr.ReportExportAttr;
import com.fr.page.PageSetChainProvider;
import com.fr.page.PaperSettingProvider;
import com.fr.report.report.ResultReport;
import com.fr.stable.fun.IOFileAttrMark;

import java.util.List;

/**
 * A calculated workbook: its result sheets by name, the data sets it was calculated from and the
 * settings of its export.
 */
public interface ResultWorkBook extends FineBook, ResultWorkBookProvider {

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

    /**
     * Keeps the template's mobile settings mark with the result.
     */
    void setReportMobileAttr(IOFileAttrMark reportMobileAttr);

    /**
     * Pages every sheet that pages lazily, each with its paper setting, and chains the page sets.
     *
     * @param paperSettings the paper setting of each sheet, by index; null for the sheets' own
     * @return the chained page sets
     */
    PageSetChainProvider generateReportPageSet(List<PaperSettingProvider> paperSettings);
}
