package com.fr.plugin.chart.multilayer.data;

import com.fr.base.chart.chartdata.ChartData;

/**
 * TODO-DOC
 */
public class VanChartMultiPieChartData extends ChartData {

    public Object getTree() {
        // H3-PLACEHOLDER
        return null;
    }
}
