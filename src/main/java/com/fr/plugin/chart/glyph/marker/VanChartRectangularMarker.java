package com.fr.plugin.chart.glyph.marker;

import com.fr.chart.chartglyph.Marker;

/**
 * A label shape of web charts: a rectangle around the label text.
 */
public class VanChartRectangularMarker extends Marker {
}
