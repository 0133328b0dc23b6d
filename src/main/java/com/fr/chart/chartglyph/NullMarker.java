package com.fr.chart.chartglyph;

/**
 * Point marker: No mark at all.
 */
public class NullMarker extends Marker {
}
