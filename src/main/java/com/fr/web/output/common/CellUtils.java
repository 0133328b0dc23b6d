/*
 * Shared pixel-size calculation for cell output.
 */
package com.fr.web.output.common;

import com.fr.web.core.reportcase.WebReportCase;

import java.awt.Dimension;
import java.awt.Rectangle;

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
        // Spans below 1 are passed as 1, so an empty rectangle still measures one column or row;
        // e.g. rect (3, 5, 0, 2) asks for 1 column from column 3 and 2 rows from row 5.
        return new Dimension(wrc.getColumnWidth(rect.x, Math.max(1, rect.width)),
                wrc.getRowPixHeight(rect.y, Math.max(1, rect.height)));
    }
}
