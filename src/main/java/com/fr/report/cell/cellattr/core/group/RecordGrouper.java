package com.fr.report.cell.cellattr.core.group;

import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.script.Calculator;

import java.io.Serializable;

/**
 * Splits the rows of a data set into groups by the values of one column.
 */
public abstract class RecordGrouper implements Serializable, Cloneable {

    /**
     * @param model       the data set
     * @param columnIndex the column whose values decide the groups
     * @param rows        the rows to group, in order
     * @param calculator  the calculator of the sheet
     * @return the groups, in the order they first appear
     */
    public abstract Group[] group(DataModel model, int columnIndex, int[] rows, Calculator calculator) throws TableDataException;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
