/*
 * An immutable position in the exported sheet: the starting column and row, plus how many columns
 * and rows the cell spans, set once in the constructor.
 */
package com.fr.io.exporter.excel.stream;

/**
 * 单元格在导出的工作表中的位置和跨度(已去掉隐藏行列).
 */
public class CellPosition {

    private int column;
    private int columnSpan;
    private int row;
    private int rowSpan;

    public CellPosition(int column, int columnSpan, int row, int rowSpan) {
        this.column = column;
        this.columnSpan = columnSpan;
        this.row = row;
        this.rowSpan = rowSpan;
    }

    public int getColumn() {
        return column;
    }

    public int getColumnSpan() {
        return columnSpan;
    }

    public int getRow() {
        return row;
    }

    public int getRowSpan() {
        return rowSpan;
    }
}
