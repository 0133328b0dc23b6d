package com.fr.stable;

import com.fr.general.data.MOD_COLUMN_ROW;

/**
 * Something whose cell references follow changes of rows and columns.
 */
public interface ColumnRowModifier {

    /**
     * Moves this object's cell references the way the change moves them.
     */
    void modColumnRow(MOD_COLUMN_ROW mcr);
}
