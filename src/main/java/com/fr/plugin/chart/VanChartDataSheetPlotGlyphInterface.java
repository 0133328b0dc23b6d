package com.fr.plugin.chart;

import com.fr.chart.chartglyph.DataSeries;

/**
 * A web chart plot that a data sheet can be drawn under: the sheet reads its series.
 */
public interface VanChartDataSheetPlotGlyphInterface {

    int getSeriesSize();

    DataSeries getSeries(int index);
}
