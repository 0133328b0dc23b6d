package com.fr.base;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.image.BufferedImage;

/**
 * Drawing helpers: line widths of line styles, images at a layout, shapes with a line style.
 */
public class GraphHelper {

    private static final BufferedImage SCRATCH = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);

    private GraphHelper() {
    }

    /**
     * The width in pixels a line style (border or underline) is drawn with.
     */
    public static int getLineStyleSize(int lineStyle) {
        return BaseUtils.getBorderWidth(lineStyle);
    }

    public static FontMetrics getFontMetrics(Font font) {
        Graphics2D g = SCRATCH.createGraphics();
        try {
            return g.getFontMetrics(font);
        } finally {
            g.dispose();
        }
    }

    /**
     * Draws the shape with the width of the line style.
     */
    public static void draw(Graphics g, Shape shape, int lineStyle) {
        Graphics2D g2d = (Graphics2D) g;
        Stroke old = g2d.getStroke();
        g2d.setStroke(new BasicStroke(Math.max(1, getLineStyleSize(lineStyle))));
        g2d.draw(shape);
        g2d.setStroke(old);
    }

    public static void fill(Graphics g, Shape shape) {
        ((Graphics2D) g).fill(shape);
    }

    /**
     * The image as an ARGB buffered image of its own size.
     */
    public static BufferedImage createBufferedImageFromImage(Image image) {
        if (image instanceof BufferedImage) {
            return (BufferedImage) image;
        }
        BufferedImage bi = new BufferedImage(Math.max(1, image.getWidth(null)), Math.max(1, image.getHeight(null)), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = bi.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return bi;
    }

    /**
     * A width by height image with the image drawn by the style's image layout.
     */
    public static BufferedImage createBufferedImageFromImageWithLayout(Image image, int width, int height, Style style) {
        BufferedImage bi = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = bi.createGraphics();
        Style.paintImageContent(g, image, style, width, height, 96);
        g.dispose();
        return bi;
    }

    /**
     * Draws the image in a width by height area by the layout (a Style.IMAGE_ constant). The last
     * four arguments give a part of the image to draw (x, y, width, height in the image); -1
     * draws all of it.
     */
    public static void paintImage(Graphics g, int width, int height, Image image, int layout,
                                  int srcX, int srcY, int srcWidth, int srcHeight) {
        if (image == null) {
            return;
        }
        Image part = image;
        if (srcX >= 0 && srcY >= 0 && srcWidth > 0 && srcHeight > 0) {
            BufferedImage whole = createBufferedImageFromImage(image);
            int w = Math.min(srcWidth, whole.getWidth() - srcX);
            int h = Math.min(srcHeight, whole.getHeight() - srcY);
            if (w > 0 && h > 0) {
                part = whole.getSubimage(srcX, srcY, w, h);
            }
        }
        Style.paintImageContent((Graphics2D) g, part, Style.DEFAULT_STYLE.deriveImageLayout(layout), width, height, 96);
    }
}
