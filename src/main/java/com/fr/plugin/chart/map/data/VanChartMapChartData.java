package com.fr.plugin.chart.map.data;

import com.fr.base.chart.chartdata.ChartData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Chart data of a map: the rows of each series by series name, in the order the series were
 * added, and the custom area name matching (data name to map area name) to apply.
 */
public class VanChartMapChartData extends ChartData {

    private Map<Object, List<MapAreaNameValue>> seriesMap = new LinkedHashMap<Object, List<MapAreaNameValue>>();

    /**
     * The user's own matches of data names to map areas; empty when there are none.
     */
    private Map<String, String> customResult = new HashMap<String, String>();

    public void addSeries(Object seriesName, List<MapAreaNameValue> values) {
        seriesMap.put(seriesName, values);
    }

    public List getSeriesNameList() {
        return new ArrayList<Object>(seriesMap.keySet());
    }

    public List<MapAreaNameValue> getSeries(Object seriesName) {
        return seriesMap.get(seriesName);
    }

    public Map<String, String> getCustomResult() {
        return customResult;
    }

    public void setCustomResult(Map<String, String> customResult) {
        this.customResult = customResult == null ? new HashMap<String, String>() : customResult;
    }
}
