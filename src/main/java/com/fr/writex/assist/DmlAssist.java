package com.fr.writex.assist;

import com.fr.stable.script.CalculatorKey;

/**
 * Calculator keys shared by the data writers and the report's row data collector.
 */
public class DmlAssist {

    /**
     * The cells (ColumnRow[]) whose expanded copies make up the rows of a submit.
     */
    public static final CalculatorKey RELATED_CR_ARRAY = CalculatorKey.createKey("RELATED_CR_ARRAY");

    /**
     * Boolean.TRUE while the current row was deleted on the page.
     */
    public static final CalculatorKey ROW_DELETED = CalculatorKey.createKey("ROW_DELETED");

    /**
     * Boolean.TRUE while the current row was inserted on the page.
     */
    public static final CalculatorKey ROW_NEW_INSERT = CalculatorKey.createKey("ROW_NEW_INSERT");

    /**
     * Map of cell (ColumnRow) to the value the cell of the current row had when it was loaded,
     * used to find the database row of a changed key.
     */
    public static final CalculatorKey ROW_ORIGINAL_VALUES = CalculatorKey.createKey("ROW_ORIGINAL_VALUES");

    private DmlAssist() {
    }
}
