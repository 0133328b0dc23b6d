package com.fr.plugin.chart.scatter;

import com.fr.plugin.chart.glyph.VanChartDataPoint;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;

/**
 * TODO-DOC
 */
public class VanChartScatterDataPoint extends VanChartDataPoint {

    private Number sizeValue;

    private String categoryOriginalName;
    private String seriesOriginalName;

    protected void addXYJSON(JSONObject jo) throws JSONException {
    }

    public void setCategoryOriginalName(String s) {
        this.categoryOriginalName = s;
    }

    public void setSeriesOriginalName(String s) {
        this.seriesOriginalName = s;
    }

    public void setSizeValue(Number number) {
        this.sizeValue = number;
    }
}
