package com.fr.js;

import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.web.Repository;

/**
 * Hyperlinks for the page.
 */
public class HyperlinkUtils {

    private HyperlinkUtils() {
    }

    /**
     * The hyperlinks of the group as a JSON array text, each with its "name", for
     * FR.doHyperlink.
     */
    public static String writeJSLinkContent(NameJavaScriptGroup group, Repository repository) throws JSONException {
        JSONArray array = JSONArray.create();
        if (group != null) {
            for (int i = 0; i < group.size(); i++) {
                NameJavaScript link = group.getNameHyperlink(i);
                if (link.getJavaScript() == null) {
                    continue;
                }
                JSONObject jo = link.getJavaScript().createJSONObject(repository);
                jo.put("name", link.getName());
                array.put(jo);
            }
        }
        return array.toString();
    }
}
