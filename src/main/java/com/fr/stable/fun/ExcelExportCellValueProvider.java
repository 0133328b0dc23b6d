package com.fr.stable.fun;

import com.fr.report.cell.CellElement;
import com.fr.script.Calculator;

/**
 * A plug-in that gives the value of a cell in Excel exports that keep formulas.
 */
public interface ExcelExportCellValueProvider {

    /**
     * @param cell       the cell
     * @param value      the value the export would write
     * @param calculator the calculator of the report
     * @return the value to write
     */
    Object getCellValue(CellElement cell, Object value, Calculator calculator);
}
