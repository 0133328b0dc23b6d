package com.fr.plugin.chart.pie;

import com.fr.plugin.chart.glyph.VanChartDataPoint;

/**
 * A piece of a pie.
 */
public class VanChartPieDataPoint extends VanChartDataPoint {
}
