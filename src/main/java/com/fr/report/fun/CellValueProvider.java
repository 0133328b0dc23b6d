package com.fr.report.fun;

import com.fr.base.Style;
import com.fr.report.cell.cellattr.CellGUIAttr;
import com.fr.script.Calculator;

/**
 * A plugin's change to the value of a template cell before the cell is calculated.
 */
public interface CellValueProvider {

    /**
     * @param value      the cell's value
     * @param calculator the calculator of the sheet
     * @return the value the cell is calculated with
     */
    Object process(Object value, Calculator calculator);

    /**
     * Changes the value a web page shows for a cell, just before the cell's tag is written.
     *
     * @param width  the cell's width in pixels
     * @param height the cell's height in pixels
     * @return the value to show
     */
    Object processBeforeToTag(Object value, CellGUIAttr guiAttr, Style style, int width, int height);
}
