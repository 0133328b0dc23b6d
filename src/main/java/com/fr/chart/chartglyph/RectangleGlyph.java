package com.fr.chart.chartglyph;

import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.web.Repository;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

/**
 * A part of a drawn chart that takes a rectangle: the chart, its plot, legend, axes, data
 * sheet. It knows its bounds and draws itself in them.
 */
public abstract class RectangleGlyph implements Cloneable, Serializable {

    private Rectangle2D bounds = new Rectangle2D.Double();

    /**
     * The border and background of the glyph, may be null.
     */
    private GeneralInfo generalInfo;

    public Rectangle2D getBounds() {
        return bounds;
    }

    public void setBounds(Rectangle2D bounds) {
        this.bounds = bounds;
    }

    public void setGeneralInfo(GeneralInfo generalInfo) {
        this.generalInfo = generalInfo;
    }

    /**
     * @return the border color, black without border settings
     */
    public Color getBorderColor() {
        return generalInfo == null || generalInfo.getBorderColor() == null ? Color.BLACK : generalInfo.getBorderColor();
    }

    /**
     * Draws the glyph in its bounds.
     *
     * @param g          the graphics to draw on
     * @param resolution the screen resolution
     */
    public void draw(Graphics g, int resolution) {
    }

    /**
     * @return the bounds of the glyph as JSON
     */
    public JSONObject toJSONObject(Repository repository) throws JSONException {
        JSONObject jo = JSONObject.create();
        if (bounds != null) {
            jo.put("x", bounds.getX()).put("y", bounds.getY())
                    .put("width", bounds.getWidth()).put("height", bounds.getHeight());
        }
        return jo;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof RectangleGlyph && ComparatorUtils.equals(((RectangleGlyph) obj).bounds, bounds);
    }

    @Override
    public int hashCode() {
        return bounds == null ? 0 : bounds.hashCode();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        RectangleGlyph cloned = (RectangleGlyph) super.clone();
        if (bounds != null) {
            cloned.bounds = (Rectangle2D) bounds.clone();
        }
        return cloned;
    }
}
