package com.fr.chart.chartglyph;

/**
 * Point marker: A hollow round dot.
 */
public class RoundMarker extends Marker {
}
