package com.fr.write;

import com.fr.script.Calculator;
import com.fr.stable.script.CalculatorKey;
import com.fr.writex.cal.RowDataCalculator;
import com.fr.writex.cal.RowDataCollector;

/**
 * A filled-in report whose data can be written back. Its rows are the expanded copies of the cells
 * a submit refers to; the collector walks them one by one.
 */
public interface DMLReport {

    /**
     * Calculator attribute holding the report being submitted.
     */
    CalculatorKey KEY = CalculatorKey.createKey("DMLReport");

    /**
     * Gives the collector that walks the rows made of the cells in the calculator's
     * {@link com.fr.writex.assist.DmlAssist#RELATED_CR_ARRAY} attribute, and runs the row
     * calculator on each of them.
     *
     * @param c   the calculator of the submit
     * @param cal the work to do for each row
     * @return the collector
     */
    RowDataCollector getGroupRowDataCollector(Calculator c, RowDataCalculator cal);
}
