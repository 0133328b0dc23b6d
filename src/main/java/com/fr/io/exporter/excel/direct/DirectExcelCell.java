/*
 * A mutable holder for one cell read during direct export: its sheet index, column, row and value,
 * of which only column and value can be read back.
 */
package com.fr.io.exporter.excel.direct;

/**
 * 直接导出时从结果集读出的一个单元格.
 */
public class DirectExcelCell {

    private int sheetIndex;
    private int column;
    private int row;
    private Object value;

    public void setSheetIndex(int sheetIndex) {
        this.sheetIndex = sheetIndex;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
