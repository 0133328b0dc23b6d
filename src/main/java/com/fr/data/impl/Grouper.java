package com.fr.data.impl;

import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;

/**
 * Divides rows of a data model into groups by the values of one column.
 */
public interface Grouper {

    /**
     * @param model       the data model
     * @param columnIndex the column whose values decide the groups
     * @param rows        the rows to divide, in order
     * @return the groups, in the order they first appear
     */
    Group[] groupRows(DataModel model, int columnIndex, int[] rows) throws TableDataException;
}
