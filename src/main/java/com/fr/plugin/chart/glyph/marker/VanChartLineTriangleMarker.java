package com.fr.plugin.chart.glyph.marker;

import com.fr.chart.chartglyph.Marker;

/**
 * TODO-DOC
 */
public class VanChartLineTriangleMarker extends Marker {
}
