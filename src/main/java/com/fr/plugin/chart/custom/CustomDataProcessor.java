package com.fr.plugin.chart.custom;

import com.fr.base.chart.chartdata.model.DataProcessor;
import com.fr.plugin.chart.custom.type.CustomPlotType;

/**
 * TODO-DOC
 */
public class CustomDataProcessor extends DataProcessor {

    public Object getProcessorWithPlotType(CustomPlotType customPlotType) {
        // H3-PLACEHOLDER
        return null;
    }
}
