package com.fr.plugin.chart.custom;

import com.fr.plugin.chart.glyph.VanChartRectanglePlotGlyph;

/**
 * The glyph of a combined chart: each series is drawn as the chart type it carries (column, line,
 * area, ...) on the shared axes; series without one are columns.
 */
public class VanChartCustomPlotGlyph extends VanChartRectanglePlotGlyph {
}
