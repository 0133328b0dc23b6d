package com.fr.form.main;

import com.fr.form.ui.Widget;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.script.Calculator;

import javax.servlet.http.HttpServletRequest;

/**
 * Gives the configs of form widgets asked for by the page.
 */
public class FormConfig {

    private static final FormConfig INSTANCE = new FormConfig();

    private FormConfig() {
    }

    public static FormConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The widget's config; an empty object for no widget.
     */
    public JSONObject dealWithWidgetData(HttpServletRequest req, Widget widget, Calculator calculator) throws JSONException {
        if (widget == null) {
            return JSONObject.create();
        }
        return widget.createJSONConfig(null, calculator, null);
    }

    /**
     * The configs of the named widgets of the form, by name.
     */
    public JSONObject dealWithWidgetData(HttpServletRequest req, Form form, JSONArray names, Calculator calculator) throws JSONException {
        JSONObject jo = JSONObject.create();
        for (int i = 0; i < names.length(); i++) {
            String name = names.getString(i);
            jo.put(name, dealWithWidgetData(req, form.getWidgetByName(name), calculator));
        }
        return jo;
    }
}
