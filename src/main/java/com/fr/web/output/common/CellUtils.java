package com.fr.web.output.common;

import com.fr.base.Style;
import com.fr.web.core.reportcase.WebReportCase;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * 单元格输出的共用计算
 */
public class CellUtils {

    private CellUtils() {
    }

    /**
     * 单元格所占各列各行的像素大小
     *
     * @param wrc  报表块
     * @param rect 单元格所占的列与行（x、y为起始列、行，width、height为跨列、跨行数）
     * @return 宽与高
     */
    public static Dimension calculateCellDimension(WebReportCase wrc, Rectangle rect) {
        return new Dimension(wrc.getColumnWidth(rect.x, Math.max(1, rect.width)),
                wrc.getRowPixHeight(rect.y, Math.max(1, rect.height)));
    }

    /**
     * 把值连同单元格背景画成一张图片
     *
     * @param value      值
     * @param resolution 分辨率
     * @param style      样式
     * @param width      宽度（像素）
     * @param height     高度（像素）
     * @return 图片
     */
    public static Image value2ImageWithBackground(Object value, int resolution, Style style, int width, int height) {
        BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = image.createGraphics();
        Style.paintBackground(g2d, style, width, height);
        Style.paintContent(g2d, value, style, width, height, resolution);
        g2d.dispose();
        return image;
    }
}
