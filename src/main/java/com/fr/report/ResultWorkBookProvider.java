package com.fr.report;

/**
 * What callers outside the engine see of a calculated workbook; the engine's result workbooks
 * are of this kind.
 */
public interface ResultWorkBookProvider {

    int getReportCount();

    String getReportName(int index);
}
