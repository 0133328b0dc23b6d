/*
 * Draws a text element's text at its paint location, in the element's font scaled to the
 * resolution. The graphics' own font and colour are restored afterwards.
 */
package com.fr.base.headerfooter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;

/**
 * Draws a text element in its font and colour.
 */
public class TextHFPaintable extends HFPaintable {

    public TextHFPaintable(TextHFElement element) {
        super(element);
    }

    @Override
    public void paint(Graphics2D g, int resolution) {
        TextHFElement element = (TextHFElement) getHFElement();
        Font oldFont = g.getFont();
        Color oldColor = g.getColor();
        Font font = element.getFont().applyResolutionNP(resolution);
        g.setFont(font);
        // A font without a foreground colour draws in black.
        g.setColor(element.getFont().getForeground() == null ? Color.BLACK : element.getFont().getForeground());
        float x = (float) getPaintLocation().getX();
        // drawString takes the baseline, so the ascent is added to put the top of the text at the
        // paint location.
        float y = (float) getPaintLocation().getY() + g.getFontMetrics().getAscent();
        g.drawString(element.getText(), x, y);
        // Both are restored so later drawing on the same graphics does not inherit this font and
        // colour.
        g.setFont(oldFont);
        g.setColor(oldColor);
    }
}
