/*
 * A background that fills shapes with a single colour and carries that colour through JSON for the
 * browser and through XML for storage. The colour defaults to white. A null colour is allowed: it
 * paints nothing, gives an empty JSON colour and writes no colour attribute. Equality and hash
 * code depend only on the colour.
 */
package com.fr.base.background;

import com.fr.general.Background;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.StableUtils;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * A background of one colour.
 */
public class ColorBackground implements Background {

    private Color color;

    protected ColorBackground() {
        this(Color.WHITE);
    }

    protected ColorBackground(Color color) {
        this.color = color;
    }

    public static ColorBackground getInstance() {
        return new ColorBackground();
    }

    public static ColorBackground getInstance(Color color) {
        return new ColorBackground(color);
    }

    public Color getColor() {
        return color;
    }

    @Override
    public void paint(Graphics g, Shape shape) {
        if (color == null) {
            return;
        }
        // The old colour is saved and restored after the fill, so later drawing on the same
        // graphics isn't tinted.
        Color old = g.getColor();
        g.setColor(color);
        ((Graphics2D) g).fill(shape);
        g.setColor(old);
    }

    @Override
    public String getBackgroundType() {
        return "ColorBackground";
    }

    @Override
    public JSONObject toJSONObject(Repository repo) throws JSONException {
        JSONObject jo = JSONObject.create();
        jo.put("type", getBackgroundType());
        // The colour goes out as CSS colour text; a null colour gives an empty string and still
        // keeps the key.
        jo.put("color", color == null ? "" : StableUtils.javaColorToCSSColor(color));
        return jo;
    }

    @Override
    public JSONObject toJSONObject(Repository repo, Dimension box) throws JSONException {
        return toJSONObject(repo);
    }

    @Override
    public void readXML(XMLableReader reader) {
        // The colour is read only at an attribute or at the ColorBackground tag, and the current
        // colour is kept when the attribute is absent.
        if (reader.isAttr() || "ColorBackground".equals(reader.getTagName())) {
            color = reader.getAttrAsColor("color", color);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("ColorBackground");
        if (color != null) {
            // The colour is stored as the packed int from getRGB, alpha included.
            writer.attr("color", color.getRGB());
        }
        writer.end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A shallow copy is enough because Color objects are immutable and can be shared.
        return super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ColorBackground && (color == null ? ((ColorBackground) obj).color == null : color.equals(((ColorBackground) obj).color));
    }

    @Override
    public int hashCode() {
        return color == null ? 0 : color.hashCode();
    }
}
