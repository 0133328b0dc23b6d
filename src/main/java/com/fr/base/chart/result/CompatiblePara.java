package com.fr.base.chart.result;

import com.fr.calculate.SuperExecutor;
import com.fr.calculate.cell.BoxCEProvider;
import com.fr.stable.script.CalculatorKey;

/**
 * What a chart in a report cell needs to calculate its cell data: the executor of the sheet,
 * the cell the chart is bound to, and the key of the calculator attribute holding the cells the
 * chart depends on.
 */
public class CompatiblePara {

    private SuperExecutor executor;
    private BoxCEProvider cell;
    private CalculatorKey key;

    public CompatiblePara(SuperExecutor executor, BoxCEProvider cell, CalculatorKey key) {
        this.executor = executor;
        this.cell = cell;
        this.key = key;
    }
}
