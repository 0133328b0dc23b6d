package com.fr.plugin.chart.custom;

import com.fr.base.chart.chartdata.ChartData;
import com.fr.plugin.chart.custom.type.CustomPlotType;

import java.util.HashMap;
import java.util.Map;

/**
 * The data of a combined chart: the data of each plot type of the combination.
 */
public class CustomChartData extends ChartData {

    private Map<CustomPlotType, ChartData> chartDataMap = new HashMap<CustomPlotType, ChartData>();

    public void setChartDataMap(Map<CustomPlotType, ChartData> chartDataMap) {
        this.chartDataMap = chartDataMap == null ? new HashMap<CustomPlotType, ChartData>() : chartDataMap;
    }
}
