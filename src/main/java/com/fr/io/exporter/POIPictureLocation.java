/*
 * Holds where a float element sits in an Excel sheet: the top-left and bottom-right anchor cells,
 * as column and row, and the x and y offsets inside each of those cells. Values are stored as
 * passed, with no range check, and are only read afterwards through getters.
 */
package com.fr.io.exporter;

/**
 * 浮动元素在Excel中的位置: 左上和右下两个单元格, 以及在这两个单元格内的偏移.
 */
public class POIPictureLocation {

    private int first_cell_x;
    private int first_cell_y;
    private int second_cell_x;
    private int second_cell_y;
    /**
     * Columns are held as short and rows as int, so a column index above 32767 cannot be stored.
     */
    private short first_cell_col;
    private int first_cell_row;
    private short second_cell_col;
    private int second_cell_row;

    /**
     * Argument order matters: the four offsets come first, then column and row for the first cell,
     * then for the second. Swapping two arguments of the same type still compiles.
     */
    public POIPictureLocation(int first_cell_x, int first_cell_y, int second_cell_x, int second_cell_y,
                              short first_cell_col, int first_cell_row, short second_cell_col, int second_cell_row) {
        this.first_cell_x = first_cell_x;
        this.first_cell_y = first_cell_y;
        this.second_cell_x = second_cell_x;
        this.second_cell_y = second_cell_y;
        this.first_cell_col = first_cell_col;
        this.first_cell_row = first_cell_row;
        this.second_cell_col = second_cell_col;
        this.second_cell_row = second_cell_row;
    }

    public int getFirst_cell_x() {
        return first_cell_x;
    }

    public int getFirst_cell_y() {
        return first_cell_y;
    }

    public int getSecond_cell_x() {
        return second_cell_x;
    }

    public int getSecond_cell_y() {
        return second_cell_y;
    }

    public short getFirst_cell_col() {
        return first_cell_col;
    }

    public int getFirst_cell_row() {
        return first_cell_row;
    }

    public short getSecond_cell_col() {
        return second_cell_col;
    }

    public int getSecond_cell_row() {
        return second_cell_row;
    }
}
