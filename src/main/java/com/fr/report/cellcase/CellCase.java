package com.fr.report.cellcase;

import com.fr.report.cell.Cell;

import java.io.Serializable;
import java.util.Iterator;

/**
 * The cells of a grid. A cell spanning several columns or rows is found at every position it
 * covers; the iterators give each cell once, at its top-left position, row by row.
 */
public interface CellCase extends Serializable, Cloneable {

    /**
     * Adds a cell at its column and row.
     *
     * @param cell  the cell; null is ignored
     * @param force true to remove the cells it overlaps first
     */
    void add(Cell cell, boolean force);

    /**
     * @return the cell covering that position, or null
     */
    Cell get(int column, int row);

    /**
     * Removes the cell covering that position.
     *
     * @return the cell removed, or null
     */
    Cell removeCell(int column, int row);

    int getColumnCount();

    int getRowCount();

    Iterator cellIterator();

    /**
     * @return the cells that overlap the area from (column, row), columnSpan columns wide and
     * rowSpan rows high
     */
    Iterator intersect(int column, int row, int columnSpan, int rowSpan);

    /**
     * @return the cells starting in that column
     */
    Iterator getColumn(int column);

    /**
     * @return the cells starting in that row
     */
    Iterator getRow(int row);

    void insertRow(int row);

    /**
     * @return the number of cells removed with the row
     */
    int removeRow(int row);

    void insertColumn(int column);

    /**
     * @return the number of cells removed with the column
     */
    int removeColumn(int column);

    void clear();

    /**
     * Brings the counts up to date after cells changed their places or spans.
     */
    void recalculate();

    /**
     * Lets a case that keeps its cells elsewhere bring those around a position into memory.
     */
    void toCache(int column, int row, boolean isLoopColumn);

    /**
     * Lets a case that keeps its cells elsewhere free the ones it brought into memory.
     */
    void releaseCache();

    Object clone() throws CloneNotSupportedException;
}
