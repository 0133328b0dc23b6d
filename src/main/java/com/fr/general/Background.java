package com.fr.general;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLable;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Shape;

/**
 * A background: fills an area of a report, a chart or a page, and describes itself to the
 * browser as JSON.
 */
public interface Background extends XMLable {

    /**
     * Paints the background into the shape.
     */
    void paint(Graphics g, Shape shape);

    /**
     * @return the name of the kind of background, like "ColorBackground"
     */
    String getBackgroundType();

    /**
     * @return the background for the browser
     */
    JSONObject toJSONObject(Repository repo) throws JSONException;

    /**
     * @param box the size of the area it fills
     * @return the background for the browser
     */
    JSONObject toJSONObject(Repository repo, Dimension box) throws JSONException;
}
