package com.fr.report.fun;

import com.fr.script.Calculator;

/**
 * A plugin's change to the value of a template cell before the cell is calculated.
 */
public interface CellValueProvider {

    String MARK_STRING = "CellValueProvider";

    /**
     * @param value      the cell's value
     * @param calculator the calculator of the sheet
     * @return the value the cell is calculated with
     */
    Object process(Object value, Calculator calculator);
}
