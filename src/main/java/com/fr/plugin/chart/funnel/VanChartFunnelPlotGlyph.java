/*
 * Holds the funnel's drawing-time state for the web front end. The sort and same-slant-angle flags
 * are copied from the plot, and getPlotOptionsJSON writes them out next to the alpha settings
 * under chart type funnel. Series JSON is built through addSeriesJSONWithCate2Series, and series
 * colors pass through dealSeriesAccumulatedColors.
 */
package com.fr.plugin.chart.funnel;

import com.fr.chart.ChartWebPara;
import com.fr.intelli.record.Focus;
import com.fr.intelli.record.Original;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.glyph.VanChartPlotGlyph;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.stable.web.Repository;

import java.awt.Color;

@EnableMetrics
public class VanChartFunnelPlotGlyph extends VanChartPlotGlyph {
    private boolean useSameSlantAngle = true;
    private boolean sort = true;

    public boolean isSort() {
        return sort;
    }

    public void setSort(boolean sort) {
        this.sort = sort;
    }

    public boolean isUseSameSlantAngle() {
        return useSameSlantAngle;
    }

    public void setUseSameSlantAngle(boolean useSameSlantAngle) {
        this.useSameSlantAngle = useSameSlantAngle;
    }

    @Override
    public String getChartType() {
        return "funnel";
    }

    @Override
    protected void addNotNullSeriesJSON(JSONObject options, Repository conn, ChartWebPara chartWebPara) throws JSONException {
        addSeriesJSONWithCate2Series(options, conn);
    }

    /**
     * The body is empty; only the annotation's id and text mark funnel previews for recording.
     */
    @Focus(id = "preview.com.fr.van.chart.funnel", text = "preview van chart funnel", source = Original.EMBED)
    @Override
    public void recordWebPreview() {
    }

    public Color[] createColors4Series() {
        return dealSeriesAccumulatedColors(super.createColors4Series());
    }

    public JSONObject getPlotOptionsJSON(Repository conn, boolean isCacheAttr, ChartWebPara chartWebPara) throws JSONException {
        JSONObject jo = super.getPlotOptionsJSON(conn, isCacheAttr, chartWebPara);
        addAlphaJSON(jo);
        jo.put("useSameSlantAngle", this.isUseSameSlantAngle());
        jo.put("sort", this.isSort());
        return jo;
    }

}
