package com.fr.plugin.chart.glyph.marker;

import com.fr.chart.chartglyph.Marker;

/**
 * A label shape of web charts: an ellipse around the label text.
 */
public class VanChartEllipseMarker extends Marker {
}
