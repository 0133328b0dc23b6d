/*
 * Paints an oval filling the float element, its background clipped to the oval and its outline in
 * the font colour.
 */
package com.fr.report.cell.painter.shape;

import com.fr.base.Style;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * An oval filling the float element.
 */
public class OvalShapePainter extends ShapePainter {

    @Override
    public void paint(Graphics g, int width, int height, int resolution, Style style) {
        if (style.getBackground() != null) {
            Graphics2D g2d = (Graphics2D) g.create();
            g2d.clip(new java.awt.geom.Ellipse2D.Double(0, 0, width, height));
            Style.paintBackground(g2d, style, width, height);
            g2d.dispose();
        }
        g.setColor(style.getFRFont().getForeground());
        // One less than the size keeps the right and bottom edges of the outline inside the area.
        g.drawOval(0, 0, width - 1, height - 1);
    }
}
