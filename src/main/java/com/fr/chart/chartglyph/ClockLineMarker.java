package com.fr.chart.chartglyph;

/**
 * Point marker: A line turning clockwise.
 */
public class ClockLineMarker extends Marker {
}
