package com.fr.plugin.chart;

import com.fr.plugin.chart.attr.plot.VanChartPlot;
import com.fr.plugin.chart.glyph.VanChartDataSeries;
import com.fr.plugin.chart.glyph.VanChartPlotGlyph;
import com.fr.chart.chartglyph.ConditionCollection;
import com.fr.chart.chartglyph.DataSeries;
import com.fr.plugin.chart.glyph.VanChartDataPoint;
import java.awt.Color;

/**
 * The pie plot family of web charts: every point of a series gets its own color.
 */
public abstract class PiePlot4VanChart extends VanChartPlot {

    /**
     * Gives the points of the series their colors from the fill style, one color per point.
     */
    public void setDataSeriesAttr(VanChartDataSeries series, VanChartPlotGlyph glyph) {
        java.awt.Color[] colors = glyph.getDefaultColors(series.getDataPointCount());
        for (int i = 0; i < series.getDataPointCount() && i < colors.length; i++) {
            series.getDataPoint(i).setDefaultColor(colors[i]);
        }
    }

    @Override
    public void dealLegendItemAndColor(VanChartPlotGlyph glyph) {
        super.dealLegendItemAndColor(glyph);
        for (int i = 0; i < glyph.getSeriesSize(); i++) {
            setDataSeriesAttr(glyph.getSeries(i), glyph);
        }
    }



}
