package com.fr.writex.cal;

/**
 * Walks the rows of a submitted report and hands each to a {@link RowDataCalculator}.
 */
public interface RowDataCollector {

    /**
     * 收集所有行的数据并逐行计算
     */
    void collectData() throws Exception;
}
