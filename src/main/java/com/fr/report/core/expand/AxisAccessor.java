/*
 * Lets the same expansion code work along either the rows or the columns of a BoxCellGrid by
 * choosing one of two singleton strategies. ROW_AXIS treats rows as the primary axis and columns
 * as the secondary one, and COLUMN_AXIS swaps every role: index arrays, range insertion, position
 * lookups and the indexing of the template cell array. Callers always pass (primary, secondary)
 * indexes, and the strategy maps them to grid coordinates. Both singletons are built in the static
 * initializer, and only after the license check returns; if it throws, class initialization fails
 * and neither exists.
 */
package com.fr.report.core.expand;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.core.expand.CellSheetExecutor.BoxCellGrid;
import com.fr.stable.ArrayUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

public abstract class AxisAccessor {
    /**
     * Built once in the static block; subclasses and callers in this package pick one instead of
     * branching on orientation.
     */
    protected final static AxisAccessor ROW_AXIS;
    protected final static AxisAccessor COLUMN_AXIS;

    static {
        // Runs before either accessor is created, so a failed check leaves both fields unassigned
        // and the class unusable.
        verifyLicense();
        ROW_AXIS = new AxisAccessor() {
            @Override
            public int[] getPrimaryIndexes(BoxCellGrid grid) {
                return grid.rowIndexes;
            }

            @Override
            public int[] getSecondaryIndexes(BoxCellGrid grid) {
                return grid.colIndexes;
            }

            @Override
            public void addResults(BoxCellGrid grid, List groupRanges) {
                // Group ranges produced along the primary axis are handed back to the grid as new
                // row ranges.
                grid.insertRowRanges(groupRanges);
            }

            @Override
            protected int primaryPosition(BoxCellGrid grid, int row, boolean dir) {
                // The boolean is passed through unchanged; its meaning for the search is defined
                // by the grid's lookup method.
                return grid.findRowIndex(row, dir);
            }

            @Override
            protected int secondaryPosition(BoxCellGrid grid, int col,
                                            boolean dir) {
                return grid.findColumnIndex(col, dir);
            }

            @Override
            public BoxCell getGridCell(BoxCell[][] templateBoxCells, int row, int col) {
                return templateBoxCells[row][col];
            }

            @Override
            public void setGridCell(BoxCell[][] templateBoxCells, int row, int col, BoxCell value) {
                templateBoxCells[row][col] = value;
            }

        };
        // Mirror of ROW_AXIS, with every row operation swapped for its column counterpart.
        COLUMN_AXIS = new AxisAccessor() {
            @Override
            public int[] getPrimaryIndexes(BoxCellGrid grid) {
                return grid.colIndexes;
            }

            @Override
            public int[] getSecondaryIndexes(BoxCellGrid grid) {
                return grid.rowIndexes;
            }

            @Override
            public void addResults(BoxCellGrid grid, List groupRanges) {
                grid.insertColumnRanges(groupRanges);
            }

            @Override
            protected int primaryPosition(BoxCellGrid grid, int col,
                                          boolean dir) {
                return grid.findColumnIndex(col, dir);
            }

            @Override
            protected int secondaryPosition(BoxCellGrid grid, int row,
                                            boolean dir) {
                return grid.findRowIndex(row, dir);
            }

            @Override
            public BoxCell getGridCell(BoxCell[][] templateBoxCells, int row, int col) {
                // Transposed access: getGridCell(cells, 2, 5) returns cells[5][2] here but
                // cells[2][5] on ROW_AXIS, so the first argument is always the primary-axis index.
                return templateBoxCells[col][row];
            }

            @Override
            public void setGridCell(BoxCell[][] templateBoxCells, int row, int col, BoxCell value) {
                templateBoxCells[col][row] = value;
            }
        };
    }

    /**
     * Returns the indexes along this axis.
     *
     * @param blockData The blockData
     * @return the primary indexes
     */
    public abstract int[] getPrimaryIndexes(BoxCellGrid blockData);

    /**
     * Returns the indexes across this axis.
     *
     * @param blockData The blockData
     * @return the secondary indexes
     */
    public abstract int[] getSecondaryIndexes(BoxCellGrid blockData);

    /**
     * Inserts the result ranges into the grid along the primary axis.
     */
    protected abstract void addResults(BoxCellGrid gridData, List results);

    protected abstract int primaryPosition(BoxCellGrid gridData, int index,
                                           boolean search);

    protected abstract int secondaryPosition(BoxCellGrid gridData,
                                             int index, boolean search);

    /**
     * The first index is along this axis and the second across it; each implementation maps the
     * pair onto the [row][col] array.
     */
    protected abstract BoxCell getGridCell(BoxCell[][] templateBoxCells, int index1, int index2);

    protected abstract void setGridCell(BoxCell[][] templateBoxCells, int index1, int index2, BoxCell cell);

    /**
     * Throws if no license is registered. Otherwise, each public method of the license's class
     * whose name starts with is, get or max, or matches one of the listed names, must be native,
     * except getJSONObject. The first method that fails this makes the check throw, naming the
     * class.
     */
    private static void verifyLicense() {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        } else {
            // getMethods includes inherited public methods, so methods from superclasses are
            // checked as well.
            Method[] methods = license.getClass().getMethods();
            String[] fields = {"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};

            for (Method method : methods) {
                String methodName = method.getName();
                if (!methodName.equals("getJSONObject") && (methodName.startsWith("is")
                        || methodName.startsWith("get") || methodName.startsWith("max")
                        || ArrayUtils.contains(fields, methodName))) {
                    if (!Modifier.isNative(method.getModifiers())) {
                        throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
                    }
                }
            }

        }
    }
}
