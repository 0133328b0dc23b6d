package com.fr.chart.chartglyph;

/**
 * A plot with a category (x) axis and a value (y) axis.
 */
public abstract class CategoryPlotGlyph extends PlotGlyph {

    private AxisGlyph xAxisGlyph;
    private AxisGlyph yAxisGlyph;

    public AxisGlyph getxAxisGlyph() {
        return xAxisGlyph;
    }

    public AxisGlyph getyAxisGlyph() {
        return yAxisGlyph;
    }
}
