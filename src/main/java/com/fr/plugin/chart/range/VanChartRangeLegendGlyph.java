/*
 * Keeps the legend form fixed when the glyph is made, so the drawing code reads it from the glyph
 * instead of from the legend.
 */
package com.fr.plugin.chart.range;

import com.fr.plugin.chart.glyph.VanChartLegendGlyph;
import com.fr.plugin.chart.type.LegendType;

/**
 * The drawn form of a range legend.
 */
public class VanChartRangeLegendGlyph extends VanChartLegendGlyph {

    private LegendType legendType;

    public VanChartRangeLegendGlyph(LegendType legendType) {
        this.legendType = legendType;
    }

    public LegendType getLegendType() {
        return legendType;
    }
}
