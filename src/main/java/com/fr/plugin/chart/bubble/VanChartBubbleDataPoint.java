package com.fr.plugin.chart.bubble;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.scatter.VanChartScatterDataPoint;

/**
 * A point of a bubble chart. A normal bubble has x, y and size like a scatter point; a force
 * bubble is placed by the browser, so it sends only its name and its value as its size.
 */
public class VanChartBubbleDataPoint extends VanChartScatterDataPoint {

    private boolean forceBubble;

    public void setForceBubble(boolean forceBubble) {
        this.forceBubble = forceBubble;
    }

    @Override
    protected void addXYJSON(JSONObject jo) throws JSONException {
        if (forceBubble) {
            jo.put("name", getCategoryName());
            jo.put("size", getOriginStringValue4JSON());
        } else {
            super.addXYJSON(jo);
        }
    }
}
