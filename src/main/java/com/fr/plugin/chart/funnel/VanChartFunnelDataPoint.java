package com.fr.plugin.chart.funnel;

import com.fr.plugin.chart.glyph.VanChartDataPoint;

/**
 * TODO-DOC
 */
public class VanChartFunnelDataPoint extends VanChartDataPoint {
}
