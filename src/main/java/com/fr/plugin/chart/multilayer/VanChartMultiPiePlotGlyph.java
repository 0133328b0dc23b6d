package com.fr.plugin.chart.multilayer;

import com.fr.chart.ChartWebPara;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.glyph.VanChartPlotGlyph;
import com.fr.stable.web.Repository;

/**
 * The glyph of a multi-level pie: rings, one for each level of the data tree. It can drill into a
 * slice, and inner levels can be drawn lighter than outer ones.
 */
public class VanChartMultiPiePlotGlyph extends VanChartPlotGlyph {

    private boolean drill;
    private boolean light;

    public void setDrill(boolean drill) {
        this.drill = drill;
    }

    public void setLight(boolean light) {
        this.light = light;
    }

    @Override
    public String getChartType() {
        return "multiPie";
    }

    @Override
    public boolean isTreeSeries() {
        return true;
    }

    @Override
    public JSONObject getPlotOptionsJSON(Repository repository, boolean isMobile, ChartWebPara webPara) throws JSONException {
        JSONObject options = super.getPlotOptionsJSON(repository, isMobile, webPara);
        options.put("drilldown", drill);
        options.put("gradual", light);
        return options;
    }
}
