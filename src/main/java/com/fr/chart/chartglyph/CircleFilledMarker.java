package com.fr.chart.chartglyph;

/**
 * Point marker: A filled circle.
 */
public class CircleFilledMarker extends Marker {
}
