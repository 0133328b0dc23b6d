package com.fr.data.impl;

import com.fr.general.ComparatorUtils;
import com.fr.general.GeneralUtils;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rows of a data model seen as a tree: each row has a mark (its id, in the mark column) and a
 * parent mark (in the parent column). A row whose parent mark is empty or belongs to no row is a
 * root. The value path of a row is the marks from its root down to itself, padded with nulls to
 * the depth of the deepest row: for A > B, row B has the path [A, B].
 */
public class RecursionDataModel implements DataModel {

    /**
     * The parent id of the roots.
     */
    public static final String ROOT_ID = "0";

    private final DataModel dataModel;

    private final int markField;

    private final int parentField;

    private transient Object[][] valuePath;

    private transient int[] parentRows;

    private transient boolean[] hasChildren;

    public RecursionDataModel(DataModel dataModel, int markField, int parentField) {
        this.dataModel = dataModel;
        this.markField = markField;
        this.parentField = parentField;
    }

    /**
     * The number of entries of the path before its first null.
     */
    public static int getNotNullLength(Object[] path) {
        if (path == null) {
            return 0;
        }
        int n = 0;
        while (n < path.length && path[n] != null) {
            n++;
        }
        return n;
    }

    public int getMarkField() {
        return markField;
    }

    /**
     * Works out the parent row and the children of each row once.
     */
    private void build() throws TableDataException {
        if (valuePath != null) {
            return;
        }
        int rows = dataModel.getRowCount();
        Map<String, Integer> rowOfMark = new HashMap<String, Integer>();
        for (int r = 0; r < rows; r++) {
            String mark = GeneralUtils.objectToString(dataModel.getValueAt(r, markField));
            if (!rowOfMark.containsKey(mark)) {
                rowOfMark.put(mark, r);
            }
        }
        parentRows = new int[rows];
        hasChildren = new boolean[rows];
        for (int r = 0; r < rows; r++) {
            Object parent = parentField < 0 ? null : dataModel.getValueAt(r, parentField);
            String parentMark = GeneralUtils.objectToString(parent);
            Integer p = parentMark.length() == 0 ? null : rowOfMark.get(parentMark);
            parentRows[r] = p == null || p == r ? -1 : p;
            if (parentRows[r] >= 0) {
                hasChildren[parentRows[r]] = true;
            }
        }
        List<List<Object>> paths = new ArrayList<List<Object>>();
        int depth = 0;
        for (int r = 0; r < rows; r++) {
            List<Object> path = new ArrayList<Object>();
            int cur = r;
            // the loop guard stops at a cycle in the parent marks
            while (cur >= 0 && path.size() <= rows) {
                path.add(0, dataModel.getValueAt(cur, markField));
                cur = parentRows[cur];
            }
            paths.add(path);
            depth = Math.max(depth, path.size());
        }
        Object[][] result = new Object[rows][depth];
        for (int r = 0; r < rows; r++) {
            List<Object> path = paths.get(r);
            for (int i = 0; i < path.size(); i++) {
                result[r][i] = path.get(i);
            }
        }
        valuePath = result;
    }

    /**
     * The value path of each row (see the class comment).
     */
    public Object[][] getValuePath() throws TableDataException {
        build();
        return valuePath;
    }

    /**
     * Whether some row has this row as its parent.
     */
    public boolean hasChildren(int row) throws TableDataException {
        build();
        return hasChildren[row];
    }

    /**
     * The id of a row: its mark as text.
     */
    public String getId(int row) throws TableDataException {
        return GeneralUtils.objectToString(dataModel.getValueAt(row, markField));
    }

    /**
     * The id of the row's parent, or ROOT_ID for a root.
     */
    public String getParentId(int row) throws TableDataException {
        build();
        return parentRows[row] < 0 ? ROOT_ID : getId(parentRows[row]);
    }

    @Override
    public int getColumnCount() throws TableDataException {
        return dataModel.getColumnCount();
    }

    @Override
    public String getColumnName(int columnIndex) throws TableDataException {
        return dataModel.getColumnName(columnIndex);
    }

    @Override
    public int getColumnIndex(String name) throws TableDataException {
        for (int i = 0, n = dataModel.getColumnCount(); i < n; i++) {
            if (ComparatorUtils.tableDataColumnNameEquals(dataModel.getColumnName(i), name)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean hasRow(int rowIndex) throws TableDataException {
        return dataModel.hasRow(rowIndex);
    }

    @Override
    public int getRowCount() throws TableDataException {
        return dataModel.getRowCount();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
        return dataModel.getValueAt(rowIndex, columnIndex);
    }

    @Override
    public void release() throws Exception {
        dataModel.release();
    }
}
