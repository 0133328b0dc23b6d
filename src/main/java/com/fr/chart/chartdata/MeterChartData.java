package com.fr.chart.chartdata;

import com.fr.base.chart.chartdata.ChartData;

/**
 * TODO-DOC
 */
public class MeterChartData extends ChartData {

    public Object getValue(int i) {
        // H3-PLACEHOLDER
        return null;
    }
}
