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
        this.columnWidths = page.getColumnWidthDynamicPixList();
        this.rowHeights = page.getRowHeightDynamicPixList();
    }

    public ClippedPageProvider getPage() {
        return page;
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
     * 从第from列（含）到第to列（不含）的宽度
     */
    public int getColumnPixWidth(int from, int to) {
        return columnWidths.getRangeValue(from, to);
    }

    /**
     * 从第from行（含）到第to行（不含）的高度
     */
    public int getRowPixHeight(int from, int to) {
        return rowHeights.getRangeValue(from, to);
    }

    /**
     * 从第row行开始的单元格
     *
     * @param row 行
     * @return 单元格
     */
    public Iterator getRow(int row) {
        return page.getRow(row);
    }
}
