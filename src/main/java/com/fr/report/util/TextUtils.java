package com.fr.report.util;

import com.fr.general.GeneralUtils;
import com.fr.json.JSONObject;

import java.util.Map;

/**
 * Texts made from report values.
 */
public class TextUtils {

    private TextUtils() {
    }

    /**
     * Writes the parameters of a run as JSON text, each value as its text: {"area":"north"}.
     *
     * @param parameterMap the parameters, or null
     * @return the JSON text, "{}" for none
     */
    public static String createParamString(Map<String, Object> parameterMap) {
        JSONObject jo = new JSONObject();
        if (parameterMap != null) {
            for (Map.Entry<String, Object> entry : parameterMap.entrySet()) {
                jo.put(entry.getKey(), GeneralUtils.objectToString(entry.getValue()));
            }
        }
        return jo.toString();
    }
}
