package com.fr.stable.script;

import com.fr.stable.ColumnRow;

/**
 * The address of a cell asked for in a calculation (rather than its value), as in the result
 * index of a cell.
 */
public class CRAddress {

    private final ColumnRow target;

    public CRAddress(ColumnRow target) {
        this.target = target;
    }

    /**
     * @return the cell addressed
     */
    public ColumnRow getTarget() {
        return this.target;
    }
}
