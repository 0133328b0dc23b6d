package com.fr.chart.chartglyph;

/**
 * The plot of a stock chart: a category plot whose points are {@link DataPoint4Stock}.
 */
public abstract class StockPlotGlyph extends CategoryPlotGlyph {
}
