/*
 * Carries a web chart's legend settings and its plot, and turns the settings into the JSON the
 * browser draws the legend from.
 */
package com.fr.plugin.chart.glyph;

import com.fr.chart.chartglyph.LegendGlyph;
import com.fr.chart.chartglyph.PlotGlyph;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.attr.VanChartLegend;
import com.fr.stable.web.Repository;

/**
 * The drawn legend of a web chart, for its plot.
 */
public class VanChartLegendGlyph extends LegendGlyph {

    private VanChartLegend legend;
    private PlotGlyph plotGlyph;

    public void setLegend(VanChartLegend legend) {
        this.legend = legend;
    }

    public void setPlotGlyph(PlotGlyph plotGlyph) {
        this.plotGlyph = plotGlyph;
    }

    @Override
    public JSONObject toJSONObject(Repository repository) throws JSONException {
        // With no legend set (never set, or set to null), the browser gets {"enabled": false} and
        // draws no legend; otherwise the legend settings write their own JSON.
        return legend == null ? JSONObject.create().put("enabled", false) : legend.toJSONObject();
    }
}
