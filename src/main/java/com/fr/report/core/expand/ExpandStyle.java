package com.fr.report.core.expand;

import java.util.Comparator;

/**
 * Lays out cell groups along one direction: ROW_LEAD puts the results of a group below one another,
 * COLUMN_LEAD side by side. Groups whose areas overlap along the direction form one band, which is
 * copied as often as its tallest group has results.
 */
public abstract class ExpandStyle {

    public static final ExpandStyle ROW_LEAD = new ExpandStyle() {
        @Override
        int getStartIndex(CellGroup group) {
            return group.startRow;
        }

        @Override
        int getEndIndex(CellGroup group) {
            return group.endRow;
        }

        @Override
        int computeRow(CellGroup group, int offset, int copyOffset) {
            return group.row + offset + copyOffset;
        }

        @Override
        int computeColumn(CellGroup group, int offset, int copyOffset) {
            return group.column;
        }
    };

    public static final ExpandStyle COLUMN_LEAD = new ExpandStyle() {
        @Override
        int getStartIndex(CellGroup group) {
            return group.startColumn;
        }

        @Override
        int getEndIndex(CellGroup group) {
            return group.endColumn;
        }

        @Override
        int computeRow(CellGroup group, int offset, int copyOffset) {
            return group.row;
        }

        @Override
        int computeColumn(CellGroup group, int offset, int copyOffset) {
            return group.column + offset + copyOffset;
        }
    };

    /**
     * @return the first index of the group's area along the direction
     */
    abstract int getStartIndex(CellGroup group);

    /**
     * @return the last index of the group's area along the direction, included
     */
    abstract int getEndIndex(CellGroup group);

    /**
     * @param offset     the rows or columns already added before the group's band
     * @param copyOffset how far the copy being placed lies from the band's first copy
     * @return the row of the result placed
     */
    abstract int computeRow(CellGroup group, int offset, int copyOffset);

    abstract int computeColumn(CellGroup group, int offset, int copyOffset);

    /**
     * Orders groups by the start of their area along the direction, then by the end, so that
     * overlapping groups follow one another.
     */
    Comparator<CellGroup> getComparator() {
        return new Comparator<CellGroup>() {
            public int compare(CellGroup g1, CellGroup g2) {
                int result = getStartIndex(g1) - getStartIndex(g2);
                return result != 0 ? result : getEndIndex(g1) - getEndIndex(g2);
            }
        };
    }
}
