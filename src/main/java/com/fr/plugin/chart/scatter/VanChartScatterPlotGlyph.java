package com.fr.plugin.chart.scatter;

import com.fr.plugin.chart.glyph.VanChartRectanglePlotGlyph;
import com.fr.plugin.chart.range.PlotGlyphWithRangeLegendProvider;
import com.fr.plugin.chart.range.VanChartRangeLegendGlyph;

/**
 * The glyph of a scatter chart: points placed by x and y on two value axes. With a range legend,
 * points take the colour of the band their value falls in.
 */
public class VanChartScatterPlotGlyph extends VanChartRectanglePlotGlyph implements PlotGlyphWithRangeLegendProvider {

    private VanChartRangeLegendGlyph rangeLegendGlyph;

    public void setRangeLegendGlyph(VanChartRangeLegendGlyph rangeLegendGlyph) {
        this.rangeLegendGlyph = rangeLegendGlyph;
    }

    @Override
    public String getChartType() {
        return "scatter";
    }
}
