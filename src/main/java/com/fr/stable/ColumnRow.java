package com.fr.stable;

import java.io.Serializable;

/**
 * The place of a cell: a column and a row, both counted from 0. Its name is the column letters
 * followed by the row number counted from 1, as in spreadsheets: column 1, row 11 is "B12".
 */
public class ColumnRow implements Serializable, ColumnRowRelated {

    /**
     * What {@link #valueOf(String)} gives for a text that names no cell.
     */
    public static final ColumnRow ERROR = new ColumnRow(-1, -1);

    /**
     * The column, from 0.
     */
    public final int column;
    /**
     * The row, from 0.
     */
    public final int row;
    /**
     * The number of columns the cell spans, at least 1.
     */
    private final int columnSpan;
    /**
     * The number of rows the cell spans, at least 1.
     */
    private final int rowSpan;

    private ColumnRow(int column, int row) {
        this(column, row, 1, 1);
    }

    private ColumnRow(int column, int row, int columnSpan, int rowSpan) {
        this.column = column;
        this.row = row;
        this.columnSpan = Math.max(1, columnSpan);
        this.rowSpan = Math.max(1, rowSpan);
    }

    /**
     * @param column the column, from 0
     * @param row    the row, from 0
     * @return the place
     */
    public static ColumnRow valueOf(int column, int row) {
        return new ColumnRow(column, row);
    }

    /**
     * A cell that spans several columns and rows. It equals the cell of its first column and row;
     * the span only matters to {@link #contains(ColumnRow)}.
     *
     * @param column     the first column, from 0
     * @param row        the first row, from 0
     * @param columnSpan the number of columns
     * @param rowSpan    the number of rows
     */
    public static ColumnRow valueOf(int column, int row, int columnSpan, int rowSpan) {
        return new ColumnRow(column, row, columnSpan, rowSpan);
    }

    /**
     * Reads a cell name like "B12" (letters in either case, '$' marks allowed).
     *
     * @param name the cell name
     * @return the place, or {@link #ERROR} when the text names no cell
     */
    public static ColumnRow valueOf(String name) {
        if (name == null) {
            return ERROR;
        }
        String s = name.replace("$", "").trim().toUpperCase();
        int i = 0;
        int column = 0;
        while (i < s.length() && s.charAt(i) >= 'A' && s.charAt(i) <= 'Z') {
            column = column * 26 + (s.charAt(i) - 'A' + 1);
            i++;
        }
        if (i == 0 || i == s.length() || i > 6) {
            return ERROR;
        }
        int row = 0;
        for (int j = i; j < s.length(); j++) {
            char c = s.charAt(j);
            if (c < '0' || c > '9' || row > Integer.MAX_VALUE / 10 - 1) {
                return ERROR;
            }
            row = row * 10 + (c - '0');
        }
        if (row < 1) {
            return ERROR;
        }
        return new ColumnRow(column - 1, row - 1);
    }

    /**
     * Packs a column and a row into one long key: the column in the high 32 bits, the row in the
     * low 32 bits.
     */
    public static long toLongValue(int column, int row) {
        return ((long) column << 32) | (row & 0xFFFFFFFFL);
    }

    public int getColumn() {
        return this.column;
    }

    public int getRow() {
        return this.row;
    }

    /**
     * @return whether the other cell lies within the columns and rows this cell spans
     */
    public boolean contains(ColumnRow other) {
        return other != null && other.column >= this.column && other.column < this.column + this.columnSpan
                && other.row >= this.row && other.row < this.row + this.rowSpan;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ColumnRow && ((ColumnRow) o).column == this.column && ((ColumnRow) o).row == this.row;
    }

    @Override
    public int hashCode() {
        return this.column * 31 + this.row;
    }

    /**
     * @return the cell name, like "B12"; a place off the sheet gives an empty text
     */
    @Override
    public String toString() {
        if (this.column < 0 || this.row < 0) {
            return "";
        }
        StringBuilder letters = new StringBuilder();
        int c = this.column + 1;
        while (c > 0) {
            int rest = (c - 1) % 26;
            letters.insert(0, (char) ('A' + rest));
            c = (c - 1) / 26;
        }
        return letters.append(this.row + 1).toString();
    }

    /**
     * @return the cell as formula text, like "B12"
     */
    public String stateDescription() {
        return toString();
    }

    /**
     * @return this cell, the only cell it refers to
     */
    @Override
    public ColumnRow[] getRelatedColumnRows() {
        return new ColumnRow[]{this};
    }
}
