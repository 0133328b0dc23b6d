package com.fr.data.impl;

import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;

import java.util.ArrayList;
import java.util.List;

/**
 * A data model over the rows of a database query. Besides giving its rows it can group them
 * column by column in one go, so that a sheet of grouped cells laid out next to each other can be
 * filled without expanding cell by cell.
 */
public abstract class AbstractDBDataModel implements DataModel {

    /**
     * Groups the rows column after column, each column dividing the groups of the column before:
     * the first column divides all rows, the next one divides each of those groups, and so on.
     * Every group of a column hangs from the key of the group it divides: the values of the
     * groups it lies in, written one after another ("" for the first column). A column past
     * lastColumn does not lengthen the key: its groups hand their parent's key on.
     *
     * @param columns    the indexes of the columns to group by, in order
     * @param lastColumn the position in columns of the last column whose values extend the keys,
     *                   or -1 when all do
     * @param groupers   the grouper of each column, at the same positions as columns
     * @return for each column, a {@link GroupColumnMap} of its groups by parent key
     */
    public Object[] iterateResultSet4Group(int[] columns, int lastColumn, Grouper[] groupers) throws TableDataException {
        Object[] result = new Object[columns.length];
        int[] all = new int[getRowCount()];
        for (int i = 0; i < all.length; i++) {
            all[i] = i;
        }
        List<String> keys = new ArrayList<String>();
        List<int[]> parents = new ArrayList<int[]>();
        keys.add("");
        parents.add(all);
        for (int i = 0; i < columns.length; i++) {
            boolean keepKey = lastColumn != -1 && i > lastColumn;
            GroupColumnMap map = new GroupColumnMap();
            List<String> childKeys = new ArrayList<String>();
            List<int[]> children = new ArrayList<int[]>();
            for (int j = 0; j < parents.size(); j++) {
                String key = keys.get(j);
                for (Group group : groupers[i].groupRows(this, columns[i], parents.get(j))) {
                    map.add(key, group);
                    childKeys.add(keepKey ? key : key + group.getValue());
                    children.add(group.getArray().toArray());
                }
            }
            result[i] = map;
            keys = childKeys;
            parents = children;
        }
        return result;
    }
}
