package com.fr.plugin.chart.treemap;

import com.fr.plugin.chart.glyph.VanChartPlotGlyph;

/**
 * TODO-DOC
 */
public class VanChartTreeMapPlotGlyph extends VanChartPlotGlyph {
}
