package com.fr.chart.chartglyph;

/**
 * Point marker: A hollow square.
 */
public class SquareMarker extends Marker {
}
