package com.fr.report.report;

import com.fr.main.FineBook;
import com.fr.page.ReportHFProvider;
import com.fr.page.ReportSettingsProvider;
import com.fr.stable.script.CalculatorKey;
import com.fr.stable.xml.XMLable;

import java.util.Iterator;

/**
 * A sheet of a workbook, as a template or as a calculated result: its page settings and its
 * headers and footers. A calculator carries the report of the current run under {@link #KEY}.
 */
public interface Report extends XMLable {

    CalculatorKey KEY = CalculatorKey.createKey("Report");

    /**
     * @return the workbook the sheet belongs to
     */
    FineBook getBook();

    /**
     * @return the sheet's page settings, or null when it uses the workbook's
     */
    ReportSettingsProvider getReportSettings();

    void setReportSettings(ReportSettingsProvider reportSettings);

    /**
     * @param type the page the header is for: 0 default, then first, last, odd and even pages
     * @return the header, or null
     */
    ReportHFProvider getHeader(int type);

    ReportHFProvider getFooter(int type);

    /**
     * @return true when the sheet is a plain grid of cells, not a sheet of blocks
     */
    boolean isElementCaseReport();

    /**
     * @return the element cases of the sheet: the sheet itself, or its blocks
     */
    Iterator iteratorOfElementCase();
}
