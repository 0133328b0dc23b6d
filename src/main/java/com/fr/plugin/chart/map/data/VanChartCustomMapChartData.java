/*
 * Groups the three map data parts of a custom map (areas, points and lines), and any part may be
 * unset. Each getter forwards to its part. A name list of an unset part is an empty list, so
 * callers can loop over it directly. Series and custom getters give null for an unset part, so
 * callers must check those for null.
 */
package com.fr.plugin.chart.map.data;

import com.fr.base.chart.chartdata.ChartData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Chart data of a custom map, which shows area, point and line series together: one map chart
 * data for each of the three.
 */
public class VanChartCustomMapChartData extends ChartData {

    private VanChartMapChartData areaMapChartData;
    private VanChartMapChartData pointMapChartData;
    private VanChartMapChartData lineMapChartData;

    public void setAreaMapChartData(VanChartMapChartData areaMapChartData) {
        this.areaMapChartData = areaMapChartData;
    }

    public void setPointMapChartData(VanChartMapChartData pointMapChartData) {
        this.pointMapChartData = pointMapChartData;
    }

    public void setLineMapChartData(VanChartMapChartData lineMapChartData) {
        this.lineMapChartData = lineMapChartData;
    }

    public List getAreaSeriesNameList() {
        return nameList(areaMapChartData);
    }

    public List getPointSeriesNameList() {
        return nameList(pointMapChartData);
    }

    public List getLineSeriesNameList() {
        return nameList(lineMapChartData);
    }

    /**
     * Also null when the name is not a series of that part, since the lookup is a map get.
     */
    public List<MapAreaNameValue> getAreaSeries(Object seriesName) {
        return areaMapChartData == null ? null : areaMapChartData.getSeries(seriesName);
    }

    public List<MapAreaNameValue> getPointSeries(Object seriesName) {
        return pointMapChartData == null ? null : pointMapChartData.getSeries(seriesName);
    }

    public List<MapAreaNameValue> getLineSeries(Object seriesName) {
        return lineMapChartData == null ? null : lineMapChartData.getSeries(seriesName);
    }

    /**
     * Null only when the area part is unset. Otherwise the map may be empty but is never null,
     * because setCustomResult replaces null with an empty map.
     */
    public Map<String, String> getAreaCustom() {
        return areaMapChartData == null ? null : areaMapChartData.getCustomResult();
    }

    public Map<String, String> getPointCustom() {
        return pointMapChartData == null ? null : pointMapChartData.getCustomResult();
    }

    public Map<String, String> getLineCustom() {
        return lineMapChartData == null ? null : lineMapChartData.getCustomResult();
    }

    private static List nameList(VanChartMapChartData data) {
        // An unset part yields a new empty list on each call. A set part yields a new copy of its
        // series names in the order they were added.
        return data == null ? new ArrayList<Object>() : data.getSeriesNameList();
    }
}
