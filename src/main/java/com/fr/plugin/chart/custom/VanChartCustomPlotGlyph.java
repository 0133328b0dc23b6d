package com.fr.plugin.chart.custom;

import com.fr.plugin.chart.glyph.VanChartRectanglePlotGlyph;

/**
 * TODO-DOC
 */
public class VanChartCustomPlotGlyph extends VanChartRectanglePlotGlyph {
}
