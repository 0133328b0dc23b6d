package com.fr.extended.chart;

import com.fr.js.NameJavaScript;
import com.fr.js.NameJavaScriptGroup;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.web.Repository;

/**
 * Writes the hyperlinks of a part of a chart into its config.
 */
public class ToHyperlinkJSONHelper {

    private ToHyperlinkJSONHelper() {
    }

    /**
     * Puts the links of the group under the key, each with its name and the point values it takes
     * as parameters. Nothing is written for an empty group.
     */
    public static void addJSON(Repository repository, String key, JSONObject jo, NameJavaScriptGroup group, HyperLinkPara[] paras) throws JSONException {
        if (group == null || group.size() == 0) {
            return;
        }
        JSONArray links = JSONArray.create();
        for (int i = 0; i < group.size(); i++) {
            NameJavaScript link = group.getNameHyperlink(i);
            JSONObject linkJSON = link.getJavaScript().createJSONObject(repository);
            linkJSON.put("name", link.getName());
            JSONObject parameters = JSONObject.create();
            if (paras != null) {
                for (HyperLinkPara para : paras) {
                    parameters.put(para.getName(), para.getKey());
                }
            }
            linkJSON.put("paras", parameters);
            links.put(linkJSON);
        }
        jo.put(key, links);
    }
}
