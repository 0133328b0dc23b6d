package com.fr.plugin.chart.glyph.marker;

import com.fr.chart.chartglyph.Marker;

/**
 * A label shape of web charts: a parallelogram around the label text.
 */
public class VanChartParallelogramMarker extends Marker {
}
