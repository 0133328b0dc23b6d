package com.fr.stable;

import com.fr.base.Style;

import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Makes images and lays out images for drawing.
 */
public class CoreGraphHelper {

    private CoreGraphHelper() {
    }

    /**
     * @return a transparent ARGB image; sizes below 1 are taken as 1
     */
    public static BufferedImage createBufferedImage(int width, int height) {
        return createBufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    /**
     * @param type the image type, a BufferedImage.TYPE_ constant
     * @return an image of the type; sizes below 1 are taken as 1
     */
    public static BufferedImage createBufferedImage(int width, int height, int type) {
        return new BufferedImage(Math.max(1, width), Math.max(1, height), type);
    }

    /**
     * Gives the layout to draw an image with in an area: an image in the default layout that is
     * larger than the area is adjusted to fit it; any other layout stays.
     *
     * @param layout one of the Style.IMAGE_ layouts
     * @return the layout to draw with
     */
    public static int changeImageLayout4Draw(Image image, int layout, int width, int height) {
        if (image != null && layout == Style.IMAGE_DEFAULT
                && (image.getWidth(null) > width || image.getHeight(null) > height)) {
            return Style.IMAGE_ADJUST;
        }
        return layout;
    }
}
