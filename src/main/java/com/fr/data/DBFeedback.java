package com.fr.data;

import com.fr.json.JSONObject;
import com.fr.stable.script.CalculatorKey;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a write to a database gives back to the page: the values written, by column name, so the
 * submit's callback can use them. A calculator carries it under {@link #KEY} while the write runs.
 */
public class DBFeedback {

    public static final CalculatorKey KEY = CalculatorKey.createKey("DBFeedback");

    private final Map<String, Object> feedbackMap = new LinkedHashMap<String, Object>();

    /**
     * Records a value written; a later row's value of the same column replaces it.
     */
    public void put(String columnName, Object value) {
        feedbackMap.put(columnName, value);
    }

    public Map<String, Object> getFeedbackMap() {
        return feedbackMap;
    }

    public JSONObject toJSON() {
        return new JSONObject(feedbackMap);
    }
}
