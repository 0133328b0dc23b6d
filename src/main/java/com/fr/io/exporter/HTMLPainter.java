/*
 * Paints stored HTML into a cell-sized area by rendering it to an image and drawing that image at
 * the area's origin.
 */
package com.fr.io.exporter;

import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.report.core.Html2ImageUtils;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * 把HTML内容画到单元格大小的区域里.
 */
public class HTMLPainter implements Painter {

    private String html;

    public HTMLPainter(String html) {
        this.html = html;
    }

    @Override
    public void paint(Graphics g, int width, int height, int resolution, Style style) {
        // A zero or negative area draws nothing, so the renderer is never asked for an empty
        // rectangle.
        if (width <= 0 || height <= 0) {
            return;
        }
        BufferedImage image = Html2ImageUtils.createHTMLContentBufferedImage(html, new Rectangle(0, 0, width, height), style, 1);
        // The image is drawn scaled to width by height, with no image observer.
        g.drawImage(image, 0, 0, width, height, null);
    }
}
