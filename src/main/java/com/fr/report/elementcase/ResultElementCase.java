package com.fr.report.elementcase;

import com.fr.report.cell.ResultCellElement;

/**
 * The grid of a calculated result. It keeps, for every result row and column, the template row or
 * column it was made from.
 */
public interface ResultElementCase extends ElementCase {

    /**
     * @return the result cell covering that position, or null
     */
    ResultCellElement getResultCellElement(int column, int row);

    /**
     * Adds the cell; cells it overlaps are removed.
     */
    void addCellElement(ResultCellElement cellElement);

    /**
     * @param colSpanCheck true to remove only what the cell overlaps, false to add it over them
     */
    void addCellElement(ResultCellElement cellElement, boolean colSpanCheck);

    boolean removeCellElement(ResultCellElement cellElement);

    ResultCellElement removeResultCellElement(int column, int row);

    /**
     * @return for every result row, the template row it was made from, or null
     */
    int[] getRowMappingArray();

    void setRowMappingArray(int[] rowMappingArray);

    int[] getColumnMappingArray();

    void setColumnMappingArray(int[] columnMappingArray);
}
