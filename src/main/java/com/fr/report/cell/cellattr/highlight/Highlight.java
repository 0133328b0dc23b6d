package com.fr.report.cell.cellattr.highlight;

import com.fr.report.cell.CellElement;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLable;

/**
 * One conditional format of a cell: when it holds for the cell's value, it changes the cell.
 */
public interface Highlight extends XMLable {

    /**
     * Checks the highlight against the cell and changes the cell when it holds.
     *
     * @param cell       the calculated cell
     * @param calculator the calculator, its locator at the cell
     */
    void execute(CellElement cell, Calculator calculator);
}
