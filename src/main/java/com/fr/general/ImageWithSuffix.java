package com.fr.general;

import java.awt.image.BufferedImage;

/**
 * An image with the suffix of its file type ("png", "jpg" ...), so that it is sent in its own
 * format.
 */
public class ImageWithSuffix {

    private final BufferedImage image;
    private final String suffix;

    private ImageWithSuffix(BufferedImage image, String suffix) {
        this.image = image;
        this.suffix = suffix;
    }

    public static ImageWithSuffix build(BufferedImage image, String suffix) {
        return new ImageWithSuffix(image, suffix);
    }
}
