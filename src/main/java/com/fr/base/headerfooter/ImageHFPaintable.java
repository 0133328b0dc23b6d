/*
 * Draws an image element at its paint location, stretched to the size the element reports for the
 * resolution.
 */
package com.fr.base.headerfooter;

import java.awt.Dimension;
import java.awt.Graphics2D;

/**
 * Draws an image element at its size.
 */
public class ImageHFPaintable extends HFPaintable {

    public ImageHFPaintable(ImageHFElement element) {
        super(element);
    }

    @Override
    public void paint(Graphics2D g, int resolution) {
        ImageHFElement element = (ImageHFElement) getHFElement();
        if (element.getImage() == null) {
            return;
        }
        Dimension size = element.getSize(resolution);
        // Coordinates are cut to whole pixels. With a null observer, an image still loading is not
        // redrawn when it arrives.
        g.drawImage(element.getImage(), (int) getPaintLocation().getX(), (int) getPaintLocation().getY(),
                size.width, size.height, null);
    }
}
