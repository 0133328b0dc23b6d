package com.fr.json.revise;

import com.fr.json.JSONObject;

/**
 * Helpers for JSON text that is embedded in other text.
 */
public class EmbedJsonUtils {

    private EmbedJsonUtils() {
    }

    /**
     * Quotes a string as a JSON string literal, escaping quotes, backslashes, control characters
     * and <code>&lt;/</code>.
     *
     * @param s the string, null gives <code>""</code>
     * @return the literal with its double quotes
     */
    public static String quote(String s) {
        return JSONObject.quote(s);
    }
}
