package com.fr.plugin.chart;

/**
 * TODO-DOC
 */
public interface VanChartDataSheetPlotGlyphInterface {
}
