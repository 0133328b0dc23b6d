/*
 * A mutable holder for one row read during direct export, with its target sheet index, row number
 * and its cells.
 */
package com.fr.io.exporter.excel.direct;

/**
 * 直接导出时从结果集读出的一行, 带上它要写到的sheet和行号.
 */
public class DirectExcelRow {

    private int sheetIndex;
    private int row;
    /**
     * The array is stored and returned as given, without a copy.
     */
    private DirectExcelCell[] rowCells;

    public int getSheetIndex() {
        return sheetIndex;
    }

    public void setSheetIndex(int sheetIndex) {
        this.sheetIndex = sheetIndex;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public DirectExcelCell[] getRowCells() {
        return rowCells;
    }

    public void setRowCells(DirectExcelCell[] rowCells) {
        this.rowCells = rowCells;
    }
}
