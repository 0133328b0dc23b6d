/*
 * Shared painting helpers for printing and export. clipBlockValue wraps plain text to the cell
 * width by measured character widths, then keeps only the lines whose vertical band overlaps the
 * visible part of a page-split cell. paintFloatElement paints a float element's background,
 * content and border inside a translated, clipped copy of the graphics. The HTML image method
 * hands off to Html2ImageUtils.
 */
package com.fr.report.core;

import com.fr.base.Style;
import com.fr.general.FRFont;
import com.fr.report.cell.FloatElement;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * 打印、导出时画单元格与悬浮元素的共用方法
 */
public class PaintUtils {

    /**
     * Only static methods, so no instances.
     */
    private PaintUtils() {
    }

    /**
     * 被分页截断的自动换行文字只留这一页上能看到的行
     *
     * @param value        文字
     * @param style        样式
     * @param bounds       整个单元格的区域（像素）
     * @param clip         这一页上可见的部分，相对于单元格左上角
     * @param resolution   分辨率
     * @param isShowAsHTML 是否以html显示
     * @return 可见的文字
     */
    public static Object clipBlockValue(Object value, Style style, Rectangle bounds, Rectangle clip, int resolution,
                                        boolean isShowAsHTML) {
        // Values that aren't plain strings, and HTML text, come back unclipped.
        if (!(value instanceof String) || isShowAsHTML) {
            return value;
        }
        FontMetrics metrics = fontMetrics(style, resolution);
        // The line height is kept at least 1 and the width at least 1, so zero-sized metrics or
        // bounds can't stack every line at the top or stall wrapping.
        int lineHeight = Math.max(1, metrics.getHeight());
        List<String> lines = wrap((String) value, metrics, Math.max(1, bounds.width));
        StringBuilder visible = new StringBuilder();
        for (int i = 0; i < lines.size(); i++) {
            int top = i * lineHeight;
            if (top + lineHeight > clip.y && top < clip.y + clip.height) {
                if (visible.length() > 0) {
                    visible.append('\n');
                }
                visible.append(lines.get(i));
            }
        }
        return visible.toString();
    }

    private static FontMetrics fontMetrics(Style style, int resolution) {
        FRFont frFont = style == null ? null : style.getFRFont();
        // Falls back to plain 12-point sans-serif when there is no style or font; otherwise the
        // font is scaled for the resolution.
        Font font = frFont == null ? new Font(Font.SANS_SERIF, Font.PLAIN, 12) : frFont.applyResolutionNP(resolution);
        Graphics2D g2d = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        FontMetrics metrics = g2d.getFontMetrics(font);
        g2d.dispose();
        return metrics;
    }

    private static List<String> wrap(String text, FontMetrics metrics, int width) {
        List<String> lines = new ArrayList<String>();
        // The limit of -1 keeps trailing empty paragraphs, so "a\n" yields two lines and the line
        // positions match the painted text.
        for (String paragraph : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < paragraph.length(); i++) {
                char c = paragraph.charAt(i);
                // Lines break between any two characters, not at words. A line always takes at
                // least one character, even one wider than the width.
                if (line.length() > 0 && metrics.stringWidth(line.toString() + c) > width) {
                    lines.add(line.toString());
                    line.setLength(0);
                }
                line.append(c);
            }
            lines.add(line.toString());
        }
        return lines;
    }

    /**
     * 画悬浮元素：背景、内容和边框
     *
     * @param g2d        图形
     * @param fe         悬浮元素
     * @param bounds     所在区域（像素）
     * @param clip       可见部分，相对于悬浮元素左上角
     * @param resolution 分辨率
     */
    public static void paintFloatElement(Graphics2D g2d, FloatElement fe, Rectangle bounds, Rectangle clip, int resolution) {
        // Working on a copy keeps the translate and clip from reaching the caller's graphics; the
        // copy is disposed at the end.
        Graphics2D g = (Graphics2D) g2d.create();
        g.translate(bounds.x, bounds.y);
        // Applied after translate, so the clip is relative to the element's top-left corner.
        g.clipRect(clip.x, clip.y, clip.width, clip.height);
        Style style = fe.getStyle() == null ? Style.DEFAULT_STYLE : fe.getStyle();
        // The border is painted last so that it lies over the background and content.
        Style.paintBackground(g, style, bounds.width, bounds.height);
        Style.paintContent(g, fe.getValue(), style, bounds.width, bounds.height, resolution);
        Style.paintBorder(g, style, bounds.width, bounds.height);
        g.dispose();
    }

    /**
     * 把html内容画成图片
     *
     * @param content       html
     * @param clipRectangle 图片大小
     * @param x             水平偏移
     * @param y             垂直偏移
     * @param style         样式
     * @return 图片
     */
    public static BufferedImage createHTMLContentBufferedImage(String content, Rectangle clipRectangle, int x, int y, Style style) {
        return Html2ImageUtils.createHTMLContentBufferedImage(content, clipRectangle, x, y, style);
    }
}
