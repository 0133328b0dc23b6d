package com.fr.report.core.expand;

import com.fr.stable.ColumnRow;
import com.fr.stable.script.ColumnRowRange;

/**
 * Turns a cell range of a formula into the rectangle it covers.
 */
public class RangeAddressHelper {

    private RangeAddressHelper() {
    }

    /**
     * @return the left column, top row, column count and row count of the range; the first is
     * Integer.MAX_VALUE when the range names no cell
     */
    public static int[] toRangeBounds(ColumnRowRange range) {
        ColumnRow from = range.getFrom() == null ? null : range.getFrom().getTargetColumnRow();
        if (from == null || from.getColumn() < 0 || from.getRow() < 0) {
            return new int[]{Integer.MAX_VALUE, Integer.MAX_VALUE, 0, 0};
        }
        ColumnRow to = range.getTo() == null ? from : range.getTo().getTargetColumnRow();
        int column = Math.min(from.getColumn(), to.getColumn());
        int row = Math.min(from.getRow(), to.getRow());
        return new int[]{column, row,
                Math.abs(from.getColumn() - to.getColumn()) + 1, Math.abs(from.getRow() - to.getRow()) + 1};
    }
}
