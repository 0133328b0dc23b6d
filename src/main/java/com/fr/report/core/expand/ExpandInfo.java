package com.fr.report.core.expand;

/**
 * The area of the template a cell takes with it when it expands: its own cell and the cells of all
 * its descendants. Bounds are template columns and rows, both ends included.
 */
public class ExpandInfo {

    public int startColumn;
    public int startRow;
    public int endColumn;
    public int endRow;

    public ExpandInfo(int startColumn, int startRow, int endColumn, int endRow) {
        this.startColumn = startColumn;
        this.startRow = startRow;
        this.endColumn = endColumn;
        this.endRow = endRow;
    }

    /**
     * Grows the area so it also covers the other one.
     */
    void include(ExpandInfo other) {
        startColumn = Math.min(startColumn, other.startColumn);
        startRow = Math.min(startRow, other.startRow);
        endColumn = Math.max(endColumn, other.endColumn);
        endRow = Math.max(endRow, other.endRow);
    }
}
