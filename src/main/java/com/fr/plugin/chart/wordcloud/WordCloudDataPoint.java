package com.fr.plugin.chart.wordcloud;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.glyph.VanChartDataPoint;

/**
 * A word of a word cloud: the word is its category name, and its value sets its size.
 */
public class WordCloudDataPoint extends VanChartDataPoint {

    @Override
    protected void addXYJSON(JSONObject jo) throws JSONException {
        jo.put("name", getCategoryName());
        jo.put("value", getOriginStringValue4JSON());
    }
}
