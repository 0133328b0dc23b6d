package com.fr.chart.chartglyph;

/**
 * Point marker: A hollow circle.
 */
public class CircleMarker extends Marker {
}
