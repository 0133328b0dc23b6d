package com.fr.report.cell.painter.shape;

import com.fr.base.Style;

import java.awt.Graphics;

/**
 * A straight line across the float element, in the style's font colour.
 */
public class LineShapePainter extends ShapePainter {

    /**
     * true: from bottom-left to top-right; false: from top-left to bottom-right
     */
    private boolean positiveArrow;

    public boolean isPositiveArrow() {
        return positiveArrow;
    }

    @Override
    public void paint(Graphics g, int width, int height, int resolution, Style style) {
        g.setColor(style.getFRFont().getForeground());
        if (positiveArrow) {
            g.drawLine(0, height, width, 0);
        } else {
            g.drawLine(0, 0, width, height);
        }
    }
}
