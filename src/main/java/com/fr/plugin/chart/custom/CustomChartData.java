package com.fr.plugin.chart.custom;

import com.fr.base.chart.chartdata.ChartData;
import com.fr.plugin.chart.custom.type.CustomPlotType;
import java.util.Map;

/**
 * TODO-DOC
 */
public class CustomChartData extends ChartData {

    private Map<CustomPlotType,ChartData> chartDataMap;

    public void setChartDataMap(Map<CustomPlotType,ChartData> map) {
        this.chartDataMap = map;
    }
}
