package com.fr.plugin.chart.glyph.marker;

import com.fr.chart.chartglyph.Marker;

/**
 * A label shape of web charts: a line with a triangle around the label text.
 */
public class VanChartLineTriangleMarker extends Marker {
}
