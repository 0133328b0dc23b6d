package com.fr.json;

/**
 * JSON text helpers.
 */
public class JSONUtils {

    private JSONUtils() {
    }

    /**
     * Parses JSON text of any kind of value.
     *
     * @param text the JSON text
     * @return a JSONObject, JSONArray, String, Number, Boolean or {@link JSONObject#NULL}
     * @throws JSONException if the text is no JSON value
     */
    public static Object jsonDecode(String text) throws JSONException {
        return JSONObject.parse(text);
    }
}
