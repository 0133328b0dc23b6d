package com.fr.base;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.core.NodeVisitor;
import com.fr.stable.web.Repository;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * A cell value that draws itself into the cell (HTML, charts, ...).
 */
public interface Painter {

    /**
     * Draws into a width by height area at the origin, at the resolution, with the cell's style.
     */
    void paint(Graphics g, int width, int height, int resolution, Style style);

    /**
     * The value for the browser: what paint draws at 96 dpi, as a PNG image
     * {"type": "image", "width", "height", "data": base64}.
     */
    default JSONObject toJSONObject(NodeVisitor visitor, Repository repo, int width, int height) throws JSONException {
        JSONObject jo = JSONObject.create();
        jo.put("type", "image");
        jo.put("width", width);
        jo.put("height", height);
        if (width > 0 && height > 0) {
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            try {
                paint(g, width, height, 96, Style.DEFAULT_STYLE);
            } finally {
                g.dispose();
            }
            jo.put("data", Base64.encode(image, "png"));
        }
        return jo;
    }
}
