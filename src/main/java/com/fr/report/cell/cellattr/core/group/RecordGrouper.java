package com.fr.report.cell.cellattr.core.group;

import com.fr.cache.list.IntList;
import com.fr.data.impl.Grouper;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLable;

/**
 * Splits the rows of a data set into groups by the values of one column. Kept in a template's
 * XML, each kind writing and reading its own settings.
 */
public abstract class RecordGrouper implements Grouper, XMLable {

    /**
     * @param model       the data set
     * @param columnIndex the column whose values decide the groups
     * @param rows        the rows to group, in order
     * @param calculator  the calculator of the sheet
     * @return the groups, in the order they first appear
     */
    public abstract Group[] group(DataModel model, int columnIndex, int[] rows, Calculator calculator) throws TableDataException;

    /**
     * The groups of {@link #group}, worked out with a new calculator, as the data model's groups.
     */
    @Override
    public com.fr.data.impl.Group[] groupRows(DataModel model, int columnIndex, int[] rows) throws TableDataException {
        Group[] groups = group(model, columnIndex, rows, Calculator.createCalculator());
        com.fr.data.impl.Group[] result = new com.fr.data.impl.Group[groups.length];
        for (int i = 0; i < groups.length; i++) {
            IntList array = new IntList(groups[i].getArray().length);
            for (int row : groups[i].getArray()) {
                array.add(row);
            }
            result[i] = new com.fr.data.impl.Group(groups[i].getValue(), array);
        }
        return result;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
