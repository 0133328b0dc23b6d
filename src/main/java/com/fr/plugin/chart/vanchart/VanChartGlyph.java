/*
 * Turns a drawn web chart into the option object the browser draws from. toJSONObject starts from
 * the inherited options and, for a web plot glyph, asks that glyph in a set order for its type,
 * plot options, point percentages, hyperlinks and series. It then adds the legend, the axes, the
 * zoom and the plot's extra keys.
 */
package com.fr.plugin.chart.vanchart;

import com.fr.chart.ChartWebPara;
import com.fr.chart.chartglyph.ChartGlyph;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.ToJSONHelper;
import com.fr.plugin.chart.attr.axis.VanChartAxis;
import com.fr.plugin.chart.base.VanChartZoom;
import com.fr.plugin.chart.glyph.VanChartLegendGlyph;
import com.fr.plugin.chart.glyph.VanChartPlotGlyph;
import com.fr.stable.web.Repository;

import java.util.List;

/**
 * A drawn web chart. Its JSON is the options the browser draws the chart from: the chart type,
 * the plot options, the series with their points, the legend, the axes, the zoom settings and
 * what only some plots have.
 */
public class VanChartGlyph extends ChartGlyph {

    private VanChartZoom vanChartZoom;
    private VanChartLegendGlyph legendGlyph;
    private ChartWebPara chartWebPara;

    public VanChartZoom getVanChartZoom() {
        return vanChartZoom;
    }

    public void setVanChartZoom(VanChartZoom vanChartZoom) {
        this.vanChartZoom = vanChartZoom;
    }

    public void setLegendGlyph(VanChartLegendGlyph legendGlyph) {
        this.legendGlyph = legendGlyph;
    }

    public void setChartWebPara(ChartWebPara chartWebPara) {
        this.chartWebPara = chartWebPara;
    }

    @Override
    public JSONObject toJSONObject(Repository repository, double chartWidth, double chartHeight) throws JSONException {
        JSONObject options = super.toJSONObject(repository, chartWidth, chartHeight);
        // Plot glyphs of any other kind get only the inherited options.
        if (!(getPlotGlyph() instanceof VanChartPlotGlyph)) {
            return options;
        }
        VanChartPlotGlyph plotGlyph = (VanChartPlotGlyph) getPlotGlyph();
        options.put("chartType", plotGlyph.getChartType());
        options.put("plotOptions", plotGlyph.getPlotOptionsJSON(repository, false, chartWebPara));
        // Percent values are computed on the points before the series are written from them.
        plotGlyph.calculateDataPointPercentValue();
        // Hyperlinks are prepared only when the plot glyph asks for it, and also before the series
        // are written.
        if (plotGlyph.isNeedDealHotHyperlink()) {
            plotGlyph.dealPlotHotAttr(repository);
        }
        plotGlyph.addSeriesJSON(options, repository, chartWebPara);
        // The legend, the zoom and each axis key are left out when absent rather than written
        // empty.
        if (legendGlyph != null) {
            options.put("legend", legendGlyph.toJSONObject(repository));
        }
        addAxisJSON(options, "xAxis", plotGlyph.getXAxisList());
        addAxisJSON(options, "yAxis", plotGlyph.getYAxisList());
        if (vanChartZoom != null) {
            options.put("zoom", ToJSONHelper.toZoomJSONObject(vanChartZoom));
        }
        // Runs last and receives this glyph and the filled options, so a plot can add keys or
        // replace any key written before.
        plotGlyph.addOtherJSON(options, repository, this);
        return options;
    }

    private static void addAxisJSON(JSONObject options, String key, List<VanChartAxis> axes) throws JSONException {
        // A null or empty axis list leaves the key out entirely.
        if (axes == null || axes.isEmpty()) {
            return;
        }
        JSONArray array = JSONArray.create();
        for (VanChartAxis axis : axes) {
            // The flag is true only when writing the xAxis key.
            array.put(axis.toJSONObject("xAxis".equals(key)));
        }
        options.put(key, array);
    }
}
