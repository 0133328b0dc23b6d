/*
 * Describes one merge region by its first and last row, which the iterator treats as inclusive,
 * and its first and last column, together with the cell it shows.
 */
package com.fr.io.exporter.excel.stream;

import com.fr.report.cell.CellElement;

/**
 * 一个跨行的合并区域: 第一行写值, 后面的行只写样式.
 */
public class MergeCellHelper {

    private CellHelper cellHelper;
    private int firstRow;
    private int lastRow;
    private int firstCol;
    private int lastCol;

    public MergeCellHelper(CellHelper cellHelper, int firstRow, int lastRow, int firstCol, int lastCol) {
        this.cellHelper = cellHelper;
        this.firstRow = firstRow;
        this.lastRow = lastRow;
        this.firstCol = firstCol;
        this.lastCol = lastCol;
    }

    public CellElement getCell() {
        // The cell comes from the wrapped CellHelper, and that helper's position is not used here.
        return cellHelper.getCell();
    }

    public int getFirstRow() {
        return firstRow;
    }

    public int getLastRow() {
        return lastRow;
    }

    public int getFirstCol() {
        return firstCol;
    }

    public int getLastCol() {
        return lastCol;
    }
}
