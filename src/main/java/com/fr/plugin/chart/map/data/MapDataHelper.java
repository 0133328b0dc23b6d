package com.fr.plugin.chart.map.data;

import com.fr.base.chart.chartdata.BaseTableDefinition;
import com.fr.base.chart.chartdata.ChartData;
import com.fr.base.chart.chartdata.TopDefinitionProvider;
import com.fr.base.chart.chartdata.model.DataProcessor;
import com.fr.chart.chartdata.ReportDataDefinition;
import com.fr.general.GeneralUtils;
import com.fr.script.Calculator;

/**
 * Calculation helpers of map data.
 */
public class MapDataHelper {

    /**
     * Joins the parts of a map data key; a character that does not occur in cell text.
     */
    private static final String KEY_SEPARATOR = "\u0001";

    private MapDataHelper() {
    }

    /**
     * Calculates the map data of a definition: a table definition from its data set, a report
     * definition from its cells.
     *
     * @return the map data, or null when there is no definition or it gives no map data
     */
    public static VanChartMapChartData executeDataMap(TopDefinitionProvider definition, Calculator calculator, DataProcessor dataProcessor) {
        ChartData data = null;
        if (definition instanceof BaseTableDefinition) {
            data = ((BaseTableDefinition) definition).calcu4ChartData(calculator, dataProcessor);
        } else if (definition instanceof ReportDataDefinition) {
            data = ((ReportDataDefinition) definition).createChartData(calculator);
        }
        return data instanceof VanChartMapChartData ? (VanChartMapChartData) data : null;
    }

    /**
     * The key that tells the places of map rows apart: rows with equal area name, coordinates,
     * end area name and end coordinates have the same key and become one point.
     *
     * @return the key
     */
    public static String getMapDataKey(Object areaName, Object longitude, Object latitude,
                                       Object endAreaName, Object endLongitude, Object endLatitude) {
        Object[] parts = {areaName, longitude, latitude, endAreaName, endLongitude, endLatitude};
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                key.append(KEY_SEPARATOR);
            }
            key.append(GeneralUtils.objectToString(parts[i]));
        }
        return key.toString();
    }
}
