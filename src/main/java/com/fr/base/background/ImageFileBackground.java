package com.fr.base.background;

import java.awt.Image;

/**
 * An image background whose image came from a file the user picked.
 */
public class ImageFileBackground extends ImageBackground {

    public ImageFileBackground() {
    }

    public ImageFileBackground(Image image) {
        super(image);
    }
}
