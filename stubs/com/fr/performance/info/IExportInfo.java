/*
 * Stand-in for the performance monitor's export record: the performance monitor is outside this
 * program and can't be had.
 */
package com.fr.performance.info;

/**
 * The time, memory and type of one export.
 */
public interface IExportInfo {

    void setExportTime(long exportTime);

    void setMemory(long memory);

    void setType(String type);
}
