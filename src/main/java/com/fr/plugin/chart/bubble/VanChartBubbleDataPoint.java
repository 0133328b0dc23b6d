package com.fr.plugin.chart.bubble;

import com.fr.plugin.chart.scatter.VanChartScatterDataPoint;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;

/**
 * TODO-DOC
 */
public class VanChartBubbleDataPoint extends VanChartScatterDataPoint {

    private boolean forceBubble;

    protected void addXYJSON(JSONObject jo) throws JSONException {
    }

    public void setForceBubble(boolean b) {
        this.forceBubble = b;
    }
}
