package com.fr.main;

import com.fr.data.TableDataSource;
import com.fr.report.report.Report;

/**
 * A workbook, as a template or as a calculated result: its sheets by name, and the data sets they
 * use.
 */
public interface FineBook extends TableDataSource {

    int getReportCount();

    String getReportName(int index);

    /**
     * @return the sheet at that index
     */
    Report getReport(int index);
}
