package com.fr.base.headerfooter;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/**
 * A header or footer element placed on the page: where it is drawn.
 */
public abstract class HFPaintable {

    private final HFElement hfElement;

    private Point2D paintLocation = new Point2D.Double(0, 0);

    protected HFPaintable(HFElement hfElement) {
        this.hfElement = hfElement;
    }

    public HFElement getHFElement() {
        return hfElement;
    }

    public Point2D getPaintLocation() {
        return paintLocation;
    }

    public void setPaintLocation(Point2D paintLocation) {
        this.paintLocation = paintLocation;
    }

    /**
     * Draws the element at its location at the resolution.
     */
    public abstract void paint(Graphics2D g, int resolution);
}
