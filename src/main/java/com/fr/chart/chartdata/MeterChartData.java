package com.fr.chart.chartdata;

import com.fr.base.Utils;
import com.fr.base.chart.chartdata.ChartData;

/**
 * Chart data of gauges: one value per category.
 */
public class MeterChartData extends ChartData {

    private Object[] values = new Object[0];

    public MeterChartData() {
    }

    public MeterChartData(Object[] categories, Object[] values) {
        this.categoryOriginalLabels = categories.clone();
        this.categoryPresentLabels = categories.clone();
        this.values = values.clone();
    }

    /**
     * @return the value of the category as a number, null when it is none
     */
    public Number getValue(int index) {
        return index >= 0 && index < values.length ? Utils.objectToNumber(values[index], true) : null;
    }
}
