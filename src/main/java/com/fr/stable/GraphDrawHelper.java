package com.fr.stable;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Line2D;

/**
 * Draws lines in the border styles of the report: 1 solid, 3 dashed, 6 double, 7 dotted
 * (0 draws nothing; other styles draw solid).
 */
public class GraphDrawHelper {

    private static final int NONE = 0;
    private static final int DASHED = 3;
    private static final int DOUBLE = 6;
    private static final int DOTTED = 7;

    private GraphDrawHelper() {
    }

    /**
     * Draws a line in the current paint of the graphics.
     *
     * @param style the border style
     * @param width the line width
     */
    public static void drawLine(Graphics2D g, float x1, float y1, float x2, float y2, int style, float width) {
        if (style == NONE || width <= 0) {
            return;
        }
        Stroke old = g.getStroke();
        if (style == DOUBLE) {
            // Two thin lines, a third of the width each, at the two edges of the width.
            float w = Math.max(width / 3, 0.5f);
            g.setStroke(new BasicStroke(w));
            boolean horizontal = Math.abs(y2 - y1) < Math.abs(x2 - x1);
            float d = (width - w) / 2;
            float dx = horizontal ? 0 : d;
            float dy = horizontal ? d : 0;
            g.draw(new Line2D.Float(x1 - dx, y1 - dy, x2 - dx, y2 - dy));
            g.draw(new Line2D.Float(x1 + dx, y1 + dy, x2 + dx, y2 + dy));
        } else {
            float[] dash = null;
            if (style == DASHED) {
                dash = new float[]{width * 3, width * 2};
            } else if (style == DOTTED) {
                dash = new float[]{width, width};
            }
            g.setStroke(dash == null ? new BasicStroke(width)
                    : new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dash, 0f));
            g.draw(new Line2D.Float(x1, y1, x2, y2));
        }
        g.setStroke(old);
    }
}
