package com.fr.file;

import com.fr.json.JSONObject;

/**
 * A cell value that is an image the browser loads from the server.
 */
public interface WebImage {

    /**
     * @return what the browser needs to load the image
     */
    JSONObject toJSONObject();
}
