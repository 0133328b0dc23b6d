package com.fr.main;

import com.fr.report.report.TemplateReport;

/**
 * A workbook template: its sheets and the data sets they use.
 */
public interface TemplateWorkBook extends FineBook {

    /**
     * @return the sheet at that index
     */
    TemplateReport getTemplateReport(int index);
}
