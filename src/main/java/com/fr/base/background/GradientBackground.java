/*
 * Fills a shape with a linear gradient that starts at the top-left corner of the shape's bounds in
 * the start colour and ends in the end colour. By default it runs from white to black, left to
 * right. paint picks the end point from the direction, and for any direction other than
 * LEFT_TO_RIGHT it runs downward. The colours and direction are sent to the browser as JSON with
 * CSS colour strings, and they round-trip through the attributes of one GradientBackground XML
 * tag.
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
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * A background running from a start colour to an end colour: direction 0 left to right, 1 top
 * to bottom.
 */
public class GradientBackground implements Background {

    public static final int LEFT_TO_RIGHT = 0;

    private Color startColor = Color.WHITE;
    private Color endColor = Color.BLACK;
    private int direction = LEFT_TO_RIGHT;

    public GradientBackground() {
    }

    public Color getStartColor() {
        return startColor;
    }

    public Color getEndColor() {
        return endColor;
    }

    public int getDirection() {
        return direction;
    }

    @Override
    public void paint(Graphics g, Shape shape) {
        Graphics2D g2d = (Graphics2D) g;
        Rectangle2D b = shape.getBounds2D();
        // For bounds x 10..110 and y 20..70, direction 0 gives the end point (110, 20), so the
        // colour changes only along x; any other value gives (10, 70), so it changes only along y.
        float x2 = (float) (direction == LEFT_TO_RIGHT ? b.getMaxX() : b.getMinX());
        float y2 = (float) (direction == LEFT_TO_RIGHT ? b.getMinY() : b.getMaxY());
        // The previous paint is put back after the fill so that later drawing on the same Graphics
        // is not gradient-filled.
        Paint old = g2d.getPaint();
        g2d.setPaint(new GradientPaint((float) b.getMinX(), (float) b.getMinY(), startColor, x2, y2, endColor));
        g2d.fill(shape);
        g2d.setPaint(old);
    }

    @Override
    public String getBackgroundType() {
        return "GradientBackground";
    }

    @Override
    public JSONObject toJSONObject(Repository repo) throws JSONException {
        JSONObject jo = JSONObject.create();
        jo.put("type", getBackgroundType());
        jo.put("startColor", StableUtils.javaColorToCSSColor(startColor));
        jo.put("endColor", StableUtils.javaColorToCSSColor(endColor));
        jo.put("direction", direction);
        return jo;
    }

    @Override
    public JSONObject toJSONObject(Repository repo, Dimension box) throws JSONException {
        return toJSONObject(repo);
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Attributes missing from the tag leave the current values, so the white, black and
        // left-to-right defaults survive partial XML.
        if (reader.isAttr() || "GradientBackground".equals(reader.getTagName())) {
            startColor = reader.getAttrAsColor("startColor", startColor);
            endColor = reader.getAttrAsColor("endColor", endColor);
            direction = reader.getAttrAsInt("direction", direction);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // XML stores the colours as packed ARGB ints from getRGB, while toJSONObject sends CSS
        // colour strings.
        writer.startTAG("GradientBackground").attr("startColor", startColor.getRGB())
                .attr("endColor", endColor.getRGB()).attr("direction", direction).end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A shallow copy is enough because java.awt.Color is immutable and the direction is a
        // primitive.
        return super.clone();
    }
}
