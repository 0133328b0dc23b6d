package com.fr.stable.script;

import com.fr.stable.ColumnRow;

/**
 * The address of a cell asked for in a calculation (rather than its value), as in the result
 * index of a cell.
 */
public class CRAddress {

    private ColumnRow target;

    /**
     * @return the cell addressed
     */
    public ColumnRow getTarget() {
        return this.target;
    }
}
