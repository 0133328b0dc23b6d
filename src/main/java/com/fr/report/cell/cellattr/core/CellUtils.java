package com.fr.report.cell.cellattr.core;

import com.fr.base.Style;
import com.fr.stable.CoreGraphHelper;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Helpers for the values of cells.
 */
public class CellUtils {

    private CellUtils() {
    }

    /**
     * Paints a cell value, over the style's background, into an image of the cell's size; used
     * where a target can not show the value the way the style lays it out (adjusted fonts,
     * shrinking text).
     *
     * @param value      the value
     * @param resolution dots per inch of the image
     * @param style      the cell style
     * @param width      image width in pixels
     * @param height     image height in pixels
     * @return the image
     */
    public static BufferedImage value2ImageWithBackground(Object value, int resolution, Style style, int width, int height) {
        BufferedImage image = CoreGraphHelper.createBufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = image.createGraphics();
        Style.paintBackground(g2d, style, width, height);
        Style.paintContent(g2d, value, style, width, height, resolution);
        g2d.dispose();
        return image;
    }
}
