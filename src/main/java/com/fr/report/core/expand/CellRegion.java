package com.fr.report.core.expand;

/**
 * The area of the template a cell and its descendants take: from startColumn to endColumn and
 * from row start to row end, both ends included.
 */
public class CellRegion {

    public int startColumn;
    public int start;
    public int endColumn;
    public int end;

    public CellRegion(int startColumn, int startRow, int endColumn, int endRow) {
        this.startColumn = startColumn;
        this.start = startRow;
        this.endColumn = endColumn;
        this.end = endRow;
    }

    /**
     * Grows the area so it also covers the other one.
     */
    public void merge(CellRegion other) {
        startColumn = Math.min(startColumn, other.startColumn);
        start = Math.min(start, other.start);
        endColumn = Math.max(endColumn, other.endColumn);
        end = Math.max(end, other.end);
    }

    /**
     * @return true when the cell at that row and column lies in the area
     */
    public boolean contains(int row, int column) {
        return row >= start && row <= end && column >= startColumn && column <= endColumn;
    }

    @Override
    public String toString() {
        return "[" + startColumn + "," + start + ":" + endColumn + "," + end + "]";
    }
}
