package com.fr.chart.chartattr;

import com.fr.base.chart.chartdata.ChartData;
import com.fr.chart.chartdata.TopDefinition;

/**
 * TODO-DOC
 */
public class ChartXMLUtils {
    private ChartXMLUtils() {
    }

    public static ChartData chartData4Bubble(ChartData chartData) {
        // H3-PLACEHOLDER
        return null;
    }

    public static TopDefinition deal65XMLDefinition(Chart chart, Object o) {
        // H3-PLACEHOLDER
        return null;
    }
}
