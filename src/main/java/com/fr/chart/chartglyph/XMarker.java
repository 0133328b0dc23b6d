package com.fr.chart.chartglyph;

/**
 * Point marker: An x.
 */
public class XMarker extends Marker {
}
