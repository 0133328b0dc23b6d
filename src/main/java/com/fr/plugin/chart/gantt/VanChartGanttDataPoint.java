package com.fr.plugin.chart.gantt;

import com.fr.plugin.chart.glyph.VanChartDataPoint;

/**
 * TODO-DOC
 */
public class VanChartGanttDataPoint extends VanChartDataPoint {
}
