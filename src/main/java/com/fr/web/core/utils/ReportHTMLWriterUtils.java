/*
 * Writes cell backgrounds and paintable values into HTML tags. A colour background becomes a
 * background-color CSS value. Other backgrounds, and image or Painter values, are painted into an
 * image of the StyleWithSize area and registered with the Repository, and the returned reference
 * goes into a CSS url or an img src. Other non-null values become text formatted by the style.
 */
package com.fr.web.core.utils;

import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.base.background.ColorBackground;
import com.fr.general.Background;
import com.fr.report.cell.cellattr.CellGUIAttr;
import com.fr.stable.html.Tag;
import com.fr.stable.html.TextHtml;
import com.fr.stable.web.Repository;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.List;

/**
 * 把单元格的背景与可画的值（图片、Painter）写进html标签
 */
public class ReportHTMLWriterUtils {

    private ReportHTMLWriterUtils() {
    }

    /**
     * 把单元格背景写成标签的css：纯色写成background-color，其余背景画成图片作background-image
     *
     * @param sws          样式与单元格大小
     * @param tag          标签
     * @param cellGUIAttr  单元格的显示属性
     * @param repo         请求环境
     * @param displayValue 单元格的显示值
     * @param eventList    单元格的事件，背景不加事件
     */
    public static void style2Css4Background(StyleWithSize sws, Tag tag, CellGUIAttr cellGUIAttr, Repository repo,
                                            Object displayValue, List eventList) {
        Background background = sws.getStyle().getBackground();
        // Without a background, the tag is left unchanged.
        if (background == null) {
            return;
        }
        // A colour background always returns here, even with a null colour, so it never reaches
        // image painting.
        if (background instanceof ColorBackground) {
            Color color = ((ColorBackground) background).getColor();
            if (color != null) {
                tag.css("background-color", toCss(color));
            }
            return;
        }
        // BufferedImage rejects zero or negative sizes, so an empty area gets no background image.
        if (sws.getWidth() <= 0 || sws.getHeight() <= 0) {
            return;
        }
        // ARGB keeps any transparency the background paints. The background is painted over the
        // whole area, starting at 0,0.
        BufferedImage image = new BufferedImage(sws.getWidth(), sws.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = image.createGraphics();
        background.paint(g2d, new Rectangle(0, 0, sws.getWidth(), sws.getHeight()));
        // The graphics are released once painting ends, before the image is handed to the
        // repository.
        g2d.dispose();
        writeTagBackground(tag, image, repo);
    }

    /**
     * 把图片作标签的背景
     *
     * @param tag   标签
     * @param image 图片
     * @param repo  请求环境
     */
    public static void writeTagBackground(Tag tag, Image image, Repository repo) {
        // The reference that checkoutObject returns for the image is put inside url(...).
        tag.css("background-image", "url(" + repo.checkoutObject(image, "image") + ")");
    }

    /**
     * 把值写进标签：图片和Painter画成图片，其余写成文字
     *
     * @param value       值
     * @param sws         样式与大小
     * @param valueHolder 标签
     * @param repo        请求环境
     */
    public static void value2PaintableTag(Object value, StyleWithSize sws, Tag valueHolder, Repository repo) {
        // Image and Painter values always go through the print path, which renders them as an img.
        // A null value writes nothing.
        if (value instanceof Image || value instanceof Painter) {
            value2PaintableTag4Print(value, sws, valueHolder, repo);
        } else if (value != null) {
            // Any other value is written as text, formatted with the style's format.
            valueHolder.sub(new TextHtml(Style.valueToText(value, sws.getStyle().getFormat())));
        }
    }

    /**
     * 打印时把值一律画成图片写进标签
     *
     * @param value       值
     * @param sws         样式与大小
     * @param valueHolder 标签
     * @param repo        请求环境
     */
    public static void value2PaintableTag4Print(Object value, StyleWithSize sws, Tag valueHolder, Repository repo) {
        // Nothing is written for a null value or an area with no width or height.
        if (value == null || sws.getWidth() <= 0 || sws.getHeight() <= 0) {
            return;
        }
        Image image;
        if (value instanceof Image) {
            // An Image is used as it is; its displayed size comes from the CSS width and height
            // below.
            image = (Image) value;
        } else {
            BufferedImage painted = new BufferedImage(sws.getWidth(), sws.getHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = painted.createGraphics();
            // A Painter draws itself at the repository's resolution; any other value is drawn by
            // Style.paintContent.
            if (value instanceof Painter) {
                ((Painter) value).paint(g2d, sws.getWidth(), sws.getHeight(), repo.getResolution(), sws.getStyle());
            } else {
                Style.paintContent(g2d, value, sws.getStyle(), sws.getWidth(), sws.getHeight(), repo.getResolution());
            }
            g2d.dispose();
            image = painted;
        }
        // The img is sized in pixels to the area, whatever the image's own size.
        valueHolder.sub(new Tag("img").attr("src", repo.checkoutObject(image, "image"))
                .css("width", sws.getWidth() + "px").css("height", sws.getHeight() + "px"));
    }

    private static String toCss(Color color) {
        // Translucent colours need rgba, with alpha as a fraction: alpha 128 gives about 0.502.
        // Opaque colours use hex, so red 255, green 128, blue 0 gives "#ff8000".
        if (color.getAlpha() < 255) {
            return "rgba(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ","
                    + (color.getAlpha() / 255f) + ")";
        }
        return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
    }
}
