/*
 * Measures and paints one legend entry: a square color sample, a gap, then the label, laid out
 * from the left edge of the bounds inherited from RectangleGlyph. A layout first calls
 * prefferedSize to size the item and sets its bounds, and then draw paints into getBounds();
 * toJSONObject adds the label and color to the bounds JSON.
 */
package com.fr.chart.chartglyph;

import com.fr.general.FRFont;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.StableUtils;
import com.fr.stable.web.Repository;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * One legend entry: a color sample and a label. When drawn "in cut" (inside a data sheet) it
 * has no frame.
 */
public class LegendItem extends RectangleGlyph {

    /**
     * Side of the color sample, in pixels; prefferedSize and draw both use it and GAP, so the
     * measured size matches what is painted.
     */
    private static final int SAMPLE_SIZE = 8;
    private static final int GAP = 4;

    private String label;
    private Color color;
    private boolean drawInCut;

    public LegendItem() {
    }

    public boolean isDrawInCut() {
        return drawInCut;
    }

    public void setDrawInCut(boolean drawInCut) {
        this.drawInCut = drawInCut;
    }

    /**
     * @return the size the item needs with the font: sample, gap and label
     */
    public Dimension2D prefferedSize(FRFont font, int resolution) {
        Font awtFont = font.applyResolutionNP(resolution);
        // A throwaway 1x1 image supplies a Graphics2D only to read the font metrics, and is
        // disposed right after.
        Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        FontMetrics metrics = g.getFontMetrics(awtFont);
        g.dispose();
        // Example: a label 30 pixels wide in a font 14 pixels high gives 8 + 4 + 30 = 42 wide and
        // max(8, 14) = 14 high; with no label the width is 12.
        double width = SAMPLE_SIZE + GAP + (label == null ? 0 : metrics.stringWidth(label));
        double height = Math.max(SAMPLE_SIZE, metrics.getHeight());
        java.awt.Dimension dimension = new java.awt.Dimension();
        dimension.setSize(width, height);
        return dimension;
    }

    /**
     * Draws the sample and the label in the item's bounds.
     */
    public void draw(Graphics g, FRFont font, int resolution) {
        Rectangle2D bounds = getBounds();
        Graphics2D g2d = (Graphics2D) g;
        Color old = g2d.getColor();
        Font oldFont = g2d.getFont();
        // Centers the sample vertically: bounds 20 high put its top 6 below the bounds' top.
        double sampleY = bounds.getY() + (bounds.getHeight() - SAMPLE_SIZE) / 2;
        if (color != null) {
            g2d.setColor(color);
            g2d.fill(new Rectangle2D.Double(bounds.getX(), sampleY, SAMPLE_SIZE, SAMPLE_SIZE));
        }
        if (!drawInCut) {
            g2d.setColor(Color.GRAY);
            g2d.draw(bounds);
        }
        if (label != null) {
            g2d.setFont(font.applyResolutionNP(resolution));
            g2d.setColor(font.getForeground() == null ? Color.BLACK : font.getForeground());
            FontMetrics metrics = g2d.getFontMetrics();
            // The label starts after the sample and gap; the baseline sits (height + ascent -
            // descent) / 2 below the top, which centers the glyphs' visible part vertically.
            g2d.drawString(label, (float) (bounds.getX() + SAMPLE_SIZE + GAP),
                    (float) (bounds.getY() + (bounds.getHeight() + metrics.getAscent() - metrics.getDescent()) / 2));
        }
        // Restores the caller's color and font so later drawing on the same Graphics is
        // unaffected.
        g2d.setColor(old);
        g2d.setFont(oldFont);
    }

    @Override
    public JSONObject toJSONObject(Repository repository) throws JSONException {
        JSONObject jo = super.toJSONObject(repository);
        jo.put("label", label);
        // With no color the key is left out rather than written as null.
        if (color != null) {
            jo.put("color", StableUtils.javaColorToCSSColor(color));
        }
        return jo;
    }
}
