package com.fr.report.cellcase;

import com.fr.report.cell.CellElement;
import com.fr.stable.unit.UNIT;

import java.util.Iterator;

/**
 * Read access to a grid of cells and its sizes, as pages and sheets both give it.
 */
public interface CellElementCaseGetter {

    int getColumnCount();

    int getRowCount();

    UNIT getColumnWidth(int column);

    UNIT getRowHeight(int row);

    /**
     * @return the cell covering that position, or null
     */
    CellElement getCellElement(int column, int row);

    /**
     * @return every cell once, row by row
     */
    Iterator cellIterator();

    /**
     * @return the float elements, from back to front
     */
    Iterator floatIterator();
}
