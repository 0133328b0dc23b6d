package com.fr.base.chart.chartdata;

import com.fr.calculate.SuperExecutor;
import com.fr.calculate.cell.BoxCEProvider;
import com.fr.script.Calculator;
import com.fr.stable.script.CalculatorKey;
import com.fr.stable.xml.XMLable;

/**
 * Chart data taken from report cells.
 */
public interface BaseReportDefinition extends XMLable {

    /**
     * Calculates the chart data from the cells, in the context of the cell the chart is bound to.
     */
    ChartData executeData(SuperExecutor executor, BoxCEProvider cell, Calculator calculator, CalculatorKey key);
}
