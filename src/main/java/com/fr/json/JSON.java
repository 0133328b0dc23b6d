package com.fr.json;

/**
 * A JSON value of the program: a {@link JSONObject} or a {@link JSONArray}. The constants name the
 * kind that {@link JSONFactory#createJSON(int)} makes.
 */
public interface JSON {

    /**
     * The kind of a JSON object, <code>{...}</code>.
     */
    int OBJECT = 0;

    /**
     * The kind of a JSON array, <code>[...]</code>.
     */
    int ARRAY = 1;
}
