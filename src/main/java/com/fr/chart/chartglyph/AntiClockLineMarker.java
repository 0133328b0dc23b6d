package com.fr.chart.chartglyph;

/**
 * Point marker: A line turning anticlockwise.
 */
public class AntiClockLineMarker extends Marker {
}
