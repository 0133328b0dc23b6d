package com.fr.chart.chartglyph;

/**
 * Point marker: A minus sign.
 */
public class MinusSignMarker extends Marker {
}
