package com.fr.plugin.chart.box.data;

import com.fr.chart.chartdata.NormalChartData;
import com.fr.general.Inter;

import java.util.List;
import java.util.Map;

/**
 * The data of a box chart. In detailed mode each series and category holds a list of the raw
 * values; in result mode a map of the five figures ("max", "q3", "median", "q1", "min"). Arrays
 * are indexed [series][category], like the values of normal chart data.
 */
public class VanBoxNormalChartData extends NormalChartData {

    private boolean detailed;
    private Object[][] series_detailed_value_2D;
    private Object[][] series_result_value_2D;

    private String maxLabel = Inter.getLocText("Fine-Engine_Chart_Data_Max");
    private String q3Label = Inter.getLocText("Fine-Engine_Chart_Data_Q3");
    private String medianLabel = Inter.getLocText("Fine-Engine_Chart_Data_Median");
    private String q1Label = Inter.getLocText("Fine-Engine_Chart_Data_Q1");
    private String minLabel = Inter.getLocText("Fine-Engine_Chart_Data_Min");

    public VanBoxNormalChartData() {
    }

    public VanBoxNormalChartData(Object[] categories, Object[] series, Object[][] values) {
        super(categories, series, values);
    }

    public void setDetailed(boolean detailed) {
        this.detailed = detailed;
    }

    public void setSeries_detailed_value_2D(Object[][] values) {
        this.series_detailed_value_2D = values;
    }

    public void setSeries_result_value_2D(Object[][] values) {
        this.series_result_value_2D = values;
    }

    /**
     * @return whether the data of the mode hold a list (detailed) or a map (result) at the place
     */
    public boolean hasValidDataObjectAt(int categoryIndex, int seriesIndex) {
        Object value = getAt(detailed ? series_detailed_value_2D : series_result_value_2D, categoryIndex, seriesIndex);
        return detailed ? value instanceof List : value instanceof Map;
    }

    /**
     * @return the raw values at the place, or null when there is no list there
     */
    public List getDetailedDataObject(int categoryIndex, int seriesIndex) {
        Object value = getAt(series_detailed_value_2D, categoryIndex, seriesIndex);
        return value instanceof List ? (List) value : null;
    }

    /**
     * @return the five figures at the place, or null when there is no map there
     */
    public Map getResultDataObject(int categoryIndex, int seriesIndex) {
        Object value = getAt(series_result_value_2D, categoryIndex, seriesIndex);
        return value instanceof Map ? (Map) value : null;
    }

    private static Object getAt(Object[][] values, int categoryIndex, int seriesIndex) {
        if (values == null || seriesIndex < 0 || seriesIndex >= values.length
                || values[seriesIndex] == null || categoryIndex < 0 || categoryIndex >= values[seriesIndex].length) {
            return null;
        }
        return values[seriesIndex][categoryIndex];
    }

    public String getMaxLabel() {
        return maxLabel;
    }

    public String getQ3Label() {
        return q3Label;
    }

    public String getMedianLabel() {
        return medianLabel;
    }

    public String getQ1Label() {
        return q1Label;
    }

    public String getMinLabel() {
        return minLabel;
    }
}
