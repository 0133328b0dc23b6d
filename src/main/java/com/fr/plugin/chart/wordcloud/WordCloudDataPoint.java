package com.fr.plugin.chart.wordcloud;

import com.fr.plugin.chart.glyph.VanChartDataPoint;

/**
 * TODO-DOC
 */
public class WordCloudDataPoint extends VanChartDataPoint {
}
