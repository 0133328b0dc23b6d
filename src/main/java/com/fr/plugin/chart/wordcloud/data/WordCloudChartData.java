package com.fr.plugin.chart.wordcloud.data;

import com.fr.base.Utils;
import com.fr.base.chart.chartdata.ChartData;

import java.util.ArrayList;
import java.util.List;

/**
 * Chart data of a word cloud: a name, and the words with their values.
 */
public class WordCloudChartData extends ChartData {

    private final String name;
    private final List<Object> wordNames;
    private final List<Object> wordValues;

    public WordCloudChartData(String name, List wordNames, List wordValues) {
        this.name = name;
        this.wordNames = new ArrayList<Object>(wordNames);
        this.wordValues = new ArrayList<Object>(wordValues);
    }

    public String getName() {
        return name;
    }

    public int getWordCount() {
        return Math.min(wordNames.size(), wordValues.size());
    }

    public Object getWordName(int index) {
        return wordNames.get(index);
    }

    /**
     * @return the value of the word as a number, null when it is none
     */
    public Number getWordValue(int index) {
        return Utils.objectToNumber(wordValues.get(index), true);
    }
}
