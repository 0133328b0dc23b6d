package com.fr.plugin.chart.pie;

import com.fr.plugin.chart.glyph.VanChartDataPoint;

/**
 * TODO-DOC
 */
public class VanChartPieDataPoint extends VanChartDataPoint {
}
