/*
 * Stand-in for the performance monitor's session states: the performance monitor is outside this
 * program and can't be had.
 */
package com.fr.performance.status;

/**
 * What a report session is doing.
 */
public enum ReportStatus {

    EXPORT_EXCEL_2003,
    EXPORT_EXCEL_2007,
    COMPLETE
}
