/*
 * Describes one line of a mobile tab style as a line style number and a colour, and turns it into
 * the JSON the client reads. Two lines count as equal, and hash alike, when both fields match, and
 * the colour may be null.
 */
package com.fr.general.cardtag.mobile;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.StableUtils;
import com.fr.stable.core.NodeVisitor;
import com.fr.stable.web.Repository;

import java.awt.Color;

/**
 * A line of a mobile tab style (border, underline): its line style and colour.
 */
public class LineDescription implements Cloneable {

    int lineStyle;

    Color color;

    /**
     * Defaults to line style 0 drawn in white.
     */
    public LineDescription() {
        this(0, Color.WHITE);
    }

    public LineDescription(int lineStyle, Color color) {
        this.lineStyle = lineStyle;
        this.color = color;
    }

    public int getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(int lineStyle) {
        this.lineStyle = lineStyle;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    /**
     * The line for the client: its style and its colour as a CSS colour.
     */
    public JSONObject createJSONConfig(Repository repo, Calculator ca, NodeVisitor nodeVisitor) throws JSONException {
        JSONObject jo = JSONObject.create();
        jo.put("lineStyle", lineStyle);
        jo.put("color", StableUtils.javaColorToCSSColor(color));
        return jo;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Shallow copy: the clone refers to the same Color object as the original.
        return super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof LineDescription && ((LineDescription) obj).lineStyle == lineStyle
                && (color == null ? ((LineDescription) obj).color == null : color.equals(((LineDescription) obj).color));
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, so equal lines hash alike; for
        // example, style 2 with a null colour gives 2*31+0 = 62.
        return lineStyle * 31 + (color == null ? 0 : color.hashCode());
    }
}
