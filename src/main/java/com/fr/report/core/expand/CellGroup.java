package com.fr.report.core.expand;

import java.util.ArrayList;
import java.util.List;

/**
 * The results that go to one position of the result grid, with the area of the grid their family
 * takes. The results are laid out one after another from that position along the expand
 * direction.
 */
public class CellGroup {

    /**
     * The position of the first result.
     */
    int column;
    int row;

    /**
     * The area the family of the results covers, both ends included.
     */
    int startColumn;
    int startRow;
    int endColumn;
    int endRow;

    List<BoxCell> boxCells = new ArrayList<BoxCell>();

    CellGroup(int column, int row, int startColumn, int startRow, int endColumn, int endRow) {
        this.column = column;
        this.row = row;
        this.startColumn = startColumn;
        this.startRow = startRow;
        this.endColumn = endColumn;
        this.endRow = endRow;
    }

    void addBoxCells(List<BoxCell> cells) {
        if (cells != null) {
            this.boxCells.addAll(cells);
        }
    }

    @Override
    public String toString() {
        return "CellGroup[" + column + "," + row + ":" + boxCells.size() + "]";
    }
}
