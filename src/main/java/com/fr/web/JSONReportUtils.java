package com.fr.web;

import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;

import java.util.Collection;
import java.util.Map;

/**
 * Values made ready for the JSON sent to the page.
 */
public class JSONReportUtils {

    private JSONReportUtils() {
    }

    /**
     * A number as JSON can carry it: NaN and infinities as their text, a whole double without
     * its fraction (as a long), anything else as it is.
     */
    public static Object dealWithNumber(Number number) {
        if (number instanceof Double || number instanceof Float) {
            double d = number.doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                return String.valueOf(d);
            }
            if (d == Math.rint(d) && Math.abs(d) < 1e15) {
                return Long.valueOf((long) d);
            }
        }
        return number;
    }

    /**
     * A value as JSON text: maps as objects, collections and arrays as arrays, JSON values as
     * they are, anything else as its quoted text.
     */
    public static String objToJSONString(Object obj) throws JSONException {
        if (obj == null) {
            return "null";
        }
        if (obj instanceof JSONObject || obj instanceof JSONArray) {
            return obj.toString();
        }
        if (obj instanceof Map) {
            return new JSONObject((Map<?, ?>) obj).toString();
        }
        if (obj instanceof Collection) {
            return new JSONArray((Collection<?>) obj).toString();
        }
        if (obj.getClass().isArray()) {
            return new JSONArray(obj).toString();
        }
        if (obj instanceof Number || obj instanceof Boolean) {
            return obj.toString();
        }
        return JSONObject.quote(obj.toString());
    }
}
