package com.fr.json;

/**
 * Makes JSON values of a given kind.
 */
public class JSONFactory {

    private JSONFactory() {
    }

    /**
     * Makes an empty JSON value.
     *
     * @param type {@link JSON#OBJECT} or {@link JSON#ARRAY}
     * @return a new empty JSONObject or JSONArray
     */
    public static JSON createJSON(int type) {
        return type == JSON.ARRAY ? new JSONArray() : new JSONObject();
    }

    /**
     * Parses JSON text as the given kind.
     *
     * @param type {@link JSON#OBJECT} or {@link JSON#ARRAY}
     * @param text the JSON text
     * @return the parsed JSONObject or JSONArray
     * @throws JSONException if the text is no JSON value of that kind
     */
    public static JSON createJSON(int type, String text) throws JSONException {
        return type == JSON.ARRAY ? new JSONArray(text) : new JSONObject(text);
    }
}
