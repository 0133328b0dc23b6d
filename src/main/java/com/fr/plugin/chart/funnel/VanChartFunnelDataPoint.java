package com.fr.plugin.chart.funnel;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.glyph.VanChartDataPoint;

/**
 * A layer of a funnel: the layer is named by its series, and its value sets its width.
 */
public class VanChartFunnelDataPoint extends VanChartDataPoint {

    @Override
    protected void addXYJSON(JSONObject jo) throws JSONException {
        jo.put("name", getSeriesName());
        jo.put("y", getOriginStringValue4JSON());
    }
}
