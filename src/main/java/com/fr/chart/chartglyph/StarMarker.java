package com.fr.chart.chartglyph;

/**
 * Point marker: A star.
 */
public class StarMarker extends Marker {
}
