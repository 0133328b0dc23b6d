package com.fr.report.cellcase;

import com.fr.calculate.cell.BoxCEProvider;

/**
 * The cells of a sheet being calculated: the results of the expansion, each knowing the template
 * row and column it was made from.
 */
public interface SheetExecutorCellCase extends CellCase {

    /**
     * @return the result at that position, or null
     */
    BoxCEProvider getBox(int column, int row);

    /**
     * @return for every result row, the template row it was made from
     */
    int[] getRows();

    /**
     * @return for every result column, the template column it was made from
     */
    int[] getColumns();
}
