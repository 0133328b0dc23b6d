/*
 * Holds an optional image for a header or footer and reports the image's size scaled to the
 * resolution.
 */
package com.fr.base.headerfooter;

import java.awt.Dimension;
import java.awt.Image;

/**
 * An image in a header or footer, at its own size (pixels at 96 dpi).
 */
public class ImageHFElement extends HFElement {

    private Image image;

    public ImageHFElement() {
    }

    public ImageHFElement(Image image) {
        this.image = image;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    @Override
    public Dimension getSize(int resolution) {
        if (image == null) {
            return new Dimension(0, 0);
        }
        // Scaling from 96 dpi: a 200 by 50 image at 144 gives 300 by 75, and integer division
        // truncates. An image not yet loaded reports -1 from AWT.
        return new Dimension(image.getWidth(null) * resolution / 96, image.getHeight(null) * resolution / 96);
    }

    @Override
    public String toString() {
        return "";
    }
}
