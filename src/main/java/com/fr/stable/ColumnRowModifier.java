package com.fr.stable;

import com.fr.general.data.MOD_COLUMN_ROW;

/**
 * Something whose cell references follow changes of rows and columns.
 */
public interface ColumnRowModifier {

    /**
     * Changes the cell references as the rows or columns changed.
     */
    void modColumnRow(MOD_COLUMN_ROW mod);
}
