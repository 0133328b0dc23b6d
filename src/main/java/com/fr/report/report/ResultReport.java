package com.fr.report.report;

import com.fr.main.workbook.ResultWorkBook;
import com.fr.report.core.ReportHF;

import java.util.Map;

/**
 * A sheet of a calculated workbook.
 */
public interface ResultReport extends Report {

    ResultWorkBook getResultWorkBook();

    void setResultWorkBook(ResultWorkBook resultWorkBook);

    /**
     * @param type the page the header is for: 0 default, then first, last, odd and even pages
     */
    void setHeader(int type, ReportHF header);

    void setFooter(int type, ReportHF footer);

    /**
     * Works out again the values that depend on the report the sheet is shown in.
     *
     * @param parentReport the report this sheet sits in, such as the owner of a sub report
     * @param content      values the recalculation may use, by name
     */
    void recalculate(Report parentReport, Map content);
}
