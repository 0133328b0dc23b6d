package com.fr.chart.chartglyph;

/**
 * Point marker: A hollow diamond.
 */
public class DiamondMarker extends Marker {
}
