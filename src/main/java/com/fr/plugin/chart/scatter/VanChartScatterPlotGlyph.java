package com.fr.plugin.chart.scatter;

import com.fr.plugin.chart.glyph.VanChartRectanglePlotGlyph;
import com.fr.plugin.chart.range.VanChartRangeLegendGlyph;

/**
 * TODO-DOC
 */
public class VanChartScatterPlotGlyph extends VanChartRectanglePlotGlyph {

    private VanChartRangeLegendGlyph rangeLegendGlyph;

    public void setRangeLegendGlyph(VanChartRangeLegendGlyph vanChartRangeLegendGlyph) {
        this.rangeLegendGlyph = vanChartRangeLegendGlyph;
    }
}
