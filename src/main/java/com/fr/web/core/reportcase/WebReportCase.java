/*
 * Wraps a clipped page for HTML output. It exposes the page's row and column counts, the pixel
 * size of each row and column, and the cells of a row. The pixel lists are taken from the page
 * once in the constructor. Single sizes, spans and totals are all answered from those two lists.
 */
package com.fr.web.core.reportcase;

import com.fr.base.DynamicNumberList;
import com.fr.page.ClippedPageProvider;

import java.util.Iterator;

/**
 * 写成html的一块报表：各行各列的像素大小和各行的单元格
 */
public class WebReportCase {

    private final ClippedPageProvider page;

    private final DynamicNumberList columnWidths;

    private final DynamicNumberList rowHeights;

    public WebReportCase(ClippedPageProvider page) {
        this.page = page;
        // The width and height lists are read here, once. Every size method below reads these
        // fields rather than asking the page again.
        this.columnWidths = page.getColumnWidthDynamicPixList();
        this.rowHeights = page.getRowHeightDynamicPixList();
    }

    public int getColumnCount() {
        return page.getColumnCount();
    }

    public int getRowCount() {
        return page.getRowCount();
    }

    public int getColumnPixWidth(int column) {
        return columnWidths.get(column);
    }

    public int getRowPixHeight(int row) {
        return rowHeights.get(row);
    }

    /**
     * 从第column列起span列的宽度
     */
    public int getColumnWidth(int column, int span) {
        // The end of the range is passed as start plus span. With column 2 and span 3, this asks
        // getRangeValue(2, 5). getColWidth uses the same form with 0 and the column count.
        return columnWidths.getRangeValue(column, column + span);
    }

    /**
     * 从第row行起span行的高度
     */
    public int getRowPixHeight(int row, int span) {
        // The row range is formed the same way as the column span. Row 4 with span 2 asks
        // getRangeValue(4, 6).
        return rowHeights.getRangeValue(row, row + span);
    }

    /**
     * 各列的总宽度
     */
    public int getColWidth() {
        // The range runs from 0 to the column count taken from the page, so the total follows the
        // page's count.
        return columnWidths.getRangeValue(0, getColumnCount());
    }

    /**
     * 各行的总高度
     */
    public int getRowHeight() {
        return rowHeights.getRangeValue(0, getRowCount());
    }

    public DynamicNumberList getColumnWidthDynamicPixList() {
        return columnWidths;
    }

    public DynamicNumberList getRowHeightDynamicPixList() {
        return rowHeights;
    }

    /**
     * 从第row行开始的单元格
     *
     * @param row 行
     * @return 单元格
     */
    public Iterator getRow(int row) {
        // Delegates directly to the page, so the iterator's contents and order are whatever the
        // page gives for that row.
        return page.getRow(row);
    }
}
