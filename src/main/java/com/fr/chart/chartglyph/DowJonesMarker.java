package com.fr.chart.chartglyph;

/**
 * Point marker: The open/close ticks of a stock point.
 */
public class DowJonesMarker extends Marker {
}
