package com.fr.chart.chartglyph;

/**
 * Point marker: A filled round dot.
 */
public class RoundFilledMarker extends Marker {
}
