package com.fr.chart.chartglyph;

/**
 * The drawn legend of a chart: one item per series (or per range).
 */
public class LegendGlyph extends RectangleGlyph {

    private LegendItem[] items = new LegendItem[0];
}
