package com.fr.plugin.chart.glyph.marker;

import com.fr.chart.chartglyph.Marker;

/**
 * A label shape of web charts: a speech bubble around the label text.
 */
public class VanChartDialogMarker extends Marker {
}
