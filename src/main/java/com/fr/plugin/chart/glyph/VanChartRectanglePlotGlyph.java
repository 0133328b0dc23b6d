package com.fr.plugin.chart.glyph;

import com.fr.json.JSONObject;

/**
 * A web chart plot with rectangular (x/y) axes.
 */
public abstract class VanChartRectanglePlotGlyph extends VanChartPlotGlyph {

}
