package com.fr.plugin.chart.wordcloud.data;

import com.fr.base.chart.chartdata.ChartData;

/**
 * TODO-DOC
 */
public class WordCloudChartData extends ChartData {

    public String getName() {
        // H3-PLACEHOLDER
        return null;
    }

    public int getWordCount() {
        // H3-PLACEHOLDER
        return 0;
    }

    public Object getWordName(int i) {
        // H3-PLACEHOLDER
        return null;
    }

    public Number getWordValue(int i) {
        // H3-PLACEHOLDER
        return null;
    }
}
