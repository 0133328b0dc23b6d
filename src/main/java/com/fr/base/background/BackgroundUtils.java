package com.fr.base.background;

import com.fr.general.Background;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.web.Repository;

/**
 * Backgrounds for the browser.
 */
public class BackgroundUtils {

    private BackgroundUtils() {
    }

    /**
     * The background as JSON; an empty object for no background.
     */
    public static JSONObject jsonBackground(Background background, Repository repo) throws JSONException {
        return background == null ? JSONObject.create() : background.toJSONObject(repo);
    }
}
