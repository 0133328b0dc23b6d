/*
 * Measures and draws multi-line chart text in one font taken from a TextAttr, with lines split at
 * \n. Both public methods get that font through font(), so a size measured with
 * calculateTextDimensionWithNoRotation matches the layout that drawStrings produces in the same
 * bounds.
 */
package com.fr.chart.base;

import com.fr.general.FRFont;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * Measuring and drawing the texts of charts.
 */
public class GlyphUtils {

    private GlyphUtils() {
    }

    /**
     * @return the size of the text in the text style's font, lines split at line breaks
     */
    public static Dimension2D calculateTextDimensionWithNoRotation(String text, TextAttr textAttr, int resolution) {
        // A throwaway 1x1 image supplies a Graphics2D only to obtain font metrics, and it is
        // disposed as soon as the metrics are taken.
        Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        FontMetrics metrics = g.getFontMetrics(font(textAttr, resolution));
        g.dispose();
        String[] lines = text == null ? new String[0] : text.split("\n");
        int width = 0;
        for (String line : lines) {
            width = Math.max(width, metrics.stringWidth(line));
        }
        return new Dimension(width, metrics.getHeight() * Math.max(1, lines.length));
    }

    /**
     * Draws the text in the bounds, one line under the other, in the text style's font and color.
     */
    public static void drawStrings(Graphics g, String text, TextAttr textAttr, Rectangle2D bounds, int resolution) {
        if (text == null) {
            return;
        }
        Graphics2D g2d = (Graphics2D) g;
        Font oldFont = g2d.getFont();
        Color oldColor = g2d.getColor();
        g2d.setFont(font(textAttr, resolution));
        FRFont frFont = textAttr == null ? null : textAttr.getFRFont();
        g2d.setColor(frFont == null || frFont.getForeground() == null ? Color.BLACK : frFont.getForeground());
        FontMetrics metrics = g2d.getFontMetrics();
        // drawString takes a baseline, so the first line sits one ascent below the top of the
        // bounds and each later line a full line height lower.
        float y = (float) bounds.getY() + metrics.getAscent();
        for (String line : text.split("\n")) {
            g2d.drawString(line, (float) bounds.getX(), y);
            y += metrics.getHeight();
        }
        g2d.setFont(oldFont);
        g2d.setColor(oldColor);
    }

    private static Font font(TextAttr textAttr, int resolution) {
        // With no style or no font in it, the default FRFont is used, and either way the
        // resolution is applied through applyResolutionNP.
        FRFont frFont = textAttr == null || textAttr.getFRFont() == null ? FRFont.getInstance() : textAttr.getFRFont();
        return frFont.applyResolutionNP(resolution);
    }
}
