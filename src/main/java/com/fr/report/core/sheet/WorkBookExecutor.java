package com.fr.report.core.sheet;

import com.fr.main.workbook.ResultWorkBook;
import com.fr.report.elementcase.ResultElementCase;
import com.fr.report.report.ResultReport;
import com.fr.report.report.TemplateReport;
import com.fr.report.stable.fun.Actor;

import java.util.Map;

/**
 * Calculates the sheets of a workbook template and gathers their results into a result workbook.
 */
public interface WorkBookExecutor {

    /**
     * Calculates one sheet and keeps its result at that index.
     */
    ResultReport execute(int index, TemplateReport templateReport);

    /**
     * Calculates every sheet and gives the result workbook.
     */
    ResultWorkBook execute();

    /**
     * @return the result workbook made of the sheets calculated so far
     */
    ResultWorkBook result();

    void addResult(int indexOfReport, ResultReport resultReport);

    /**
     * @return the result of the sheet at that index, or null while it is not calculated
     */
    ResultElementCase getResultByIndex(int sheetIndex);

    /**
     * @return the way the sheets are calculated (paged view, write, analysis ...)
     */
    Actor getExeType();

    /**
     * @return a new, empty result workbook of the kind the actor gives
     */
    ResultWorkBook initResultBook(Map<String, Object> parameterMap);
}
