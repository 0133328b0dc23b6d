package com.fr.report.report;

import com.fr.data.TableDataSource;
import com.fr.main.TemplateWorkBook;

/**
 * A sheet of a workbook template.
 */
public interface TemplateReport extends Report {

    /**
     * @return the workbook the sheet belongs to
     */
    TemplateWorkBook getBook();

    /**
     * @return where the sheet's data sets are defined, its workbook
     */
    TableDataSource getTableDataSource();
}
