/*
 * Tiles a watermark's text over a rectangle, each copy rotated by ROTATION about its own start
 * point. createPainter fixes the watermark and the output resolution. paint scales the 72 dpi font
 * size to that resolution, then steps a grid of text copies across the area. It draws on a copy of
 * the graphics, which it disposes, so the caller's font, color, clip and transform stay unchanged.
 */
package com.fr.page;

import com.fr.base.iofile.attr.WatermarkAttr;
import com.fr.stable.StringUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;

/**
 * 在页面上平铺画出斜着的水印文字
 */
public class WatermarkPainter {

    /**
     * 水印文字的倾斜角度
     */
    private static final double ROTATION = -Math.PI / 9;

    /**
     * 字号按72dpi给出
     */
    private static final int FONT_RESOLUTION = 72;

    private final WatermarkAttr watermark;

    private final int resolution;

    private WatermarkPainter(WatermarkAttr watermark, int resolution) {
        this.watermark = watermark;
        this.resolution = resolution;
    }

    /**
     * 画水印者
     *
     * @param watermark  水印
     * @param resolution 分辨率
     * @return 画水印者
     */
    public static WatermarkPainter createPainter(WatermarkAttr watermark, int resolution) {
        return new WatermarkPainter(watermark, resolution);
    }

    /**
     * 在(0, 0)起宽width高height的区域内平铺画出水印
     *
     * @param g2d    图形
     * @param width  宽度
     * @param height 高度
     */
    public void paint(Graphics2D g2d, int width, int height) {
        String text = watermark.getText();
        if (StringUtils.isEmpty(text)) {
            return;
        }
        Graphics2D g = (Graphics2D) g2d.create();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.clipRect(0, 0, width, height);
        // Integer math, floored at 1: size 12 at 144 dpi gives 12*144/72 = 24, and size 1 at 36
        // dpi gives 0, which becomes 1.
        int fontSize = Math.max(1, watermark.getFontSize() * resolution / FONT_RESOLUTION);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, fontSize));
        Color color = watermark.getColor();
        g.setColor(color == null ? Color.LIGHT_GRAY : color);
        FontMetrics metrics = g.getFontMetrics();
        // The gap between copies is four font sizes: text 100 px wide at size 24 repeats every 100
        // + 96 = 196 px across.
        int stepX = metrics.stringWidth(text) + fontSize * 4;
        int stepY = metrics.getHeight() + fontSize * 4;
        AffineTransform origin = g.getTransform();
        // The bounds run one step past width and height so copies reach the edges, and the clip
        // set above cuts off whatever lands outside.
        for (int y = 0; y < height + stepY; y += stepY) {
            for (int x = 0; x < width + stepX; x += stepX) {
                // Each copy restarts from the saved transform, so translations and rotations do
                // not pile up from one copy to the next.
                g.setTransform(origin);
                g.translate(x, y);
                g.rotate(ROTATION);
                g.drawString(text, 0, 0);
            }
        }
        g.dispose();
    }
}
