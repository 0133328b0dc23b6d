package com.fr.general.data;

import com.fr.stable.ColumnRow;

/**
 * A change of rows or columns of a sheet that cell references must follow.
 */
public abstract class MOD_COLUMN_ROW {

    /**
     * @param columnRow a cell reference before the change
     * @return where the reference points after the change
     */
    public abstract ColumnRow mod_columnrow(ColumnRow columnRow);
}
