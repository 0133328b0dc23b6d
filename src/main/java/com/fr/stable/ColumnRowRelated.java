package com.fr.stable;

/**
 * Something that refers to cells.
 */
public interface ColumnRowRelated {

    /**
     * @return the cells referred to
     */
    ColumnRow[] getRelatedColumnRows();
}
