package com.fr.plugin.chart.map.data;

import com.fr.base.chart.chartdata.TopDefinitionProvider;
import com.fr.base.chart.chartdata.model.DataProcessor;
import com.fr.script.Calculator;

/**
 * TODO-DOC
 */
public class MapDataHelper {
    private MapDataHelper() {
    }

    public static Object executeDataMap(TopDefinitionProvider topDefinitionProvider, Calculator calculator, DataProcessor dataProcessor) {
        // H3-PLACEHOLDER
        return null;
    }

    public static Object getMapDataKey(Object o, Object o2, Object o3, Object o4, Object o5, Object o6) {
        // H3-PLACEHOLDER
        return null;
    }
}
