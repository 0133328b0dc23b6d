package com.fr.chart.chartglyph;

/**
 * Point marker: A filled diamond.
 */
public class DiamondFilledMarker extends Marker {
}
