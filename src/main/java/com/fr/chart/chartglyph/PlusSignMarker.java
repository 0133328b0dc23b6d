package com.fr.chart.chartglyph;

/**
 * Point marker: A plus sign.
 */
public class PlusSignMarker extends Marker {
}
