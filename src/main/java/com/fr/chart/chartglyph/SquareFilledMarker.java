package com.fr.chart.chartglyph;

/**
 * Point marker: A filled square.
 */
public class SquareFilledMarker extends Marker {
}
