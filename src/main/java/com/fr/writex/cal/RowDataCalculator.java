package com.fr.writex.cal;

import com.fr.script.Calculator;

/**
 * Work done for one row of submitted data. A report's row data collector calls it once per row,
 * with the row's cells visible on the calculator; without a report it is called once.
 */
public interface RowDataCalculator {

    /**
     * 处理一行数据
     *
     * @param c 已放入当前行数据的计算器
     */
    void run(Calculator c) throws Exception;
}
