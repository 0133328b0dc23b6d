package com.fr.plugin.chart.bubble;

import com.fr.chart.ChartWebPara;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.scatter.VanChartScatterPlotGlyph;
import com.fr.stable.web.Repository;

/**
 * The glyph of a bubble chart: bubbles on x and y axes sized by their size values or, as a force
 * bubble chart, bubbles sized by their values and packed together without axes.
 */
public class VanChartBubblePlotGlyph extends VanChartScatterPlotGlyph {

    private boolean forceBubble;

    public void setForceBubble(boolean forceBubble) {
        this.forceBubble = forceBubble;
    }

    @Override
    public String getChartType() {
        return forceBubble ? "forceBubble" : "bubble";
    }

    @Override
    public JSONObject getPlotOptionsJSON(Repository repository, boolean isMobile, ChartWebPara webPara) throws JSONException {
        JSONObject options = super.getPlotOptionsJSON(repository, isMobile, webPara);
        options.put("force", forceBubble);
        return options;
    }
}
