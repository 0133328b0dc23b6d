package com.fr.report.cell;

/**
 * Reads and moves cells along one direction. With ROW_LEAD_Helper the index of a cell is its row
 * and the opposite index its column; COL_LEAD_HELPER swaps the two.
 */
public abstract class CellHelper {

    public static final CellHelper ROW_LEAD_Helper = new CellHelper() {
        @Override
        public int getIndex(CellElement cell) {
            return cell.getRow();
        }

        @Override
        public int getOppositeIndex(CellElement cell) {
            return cell.getColumn();
        }

        @Override
        public int getSpan(CellElement cell) {
            return cell.getRowSpan();
        }

        @Override
        public int getOppositeSpan(CellElement cell) {
            return cell.getColumnSpan();
        }

        @Override
        protected void place(CellElement cell, int oppositeIndex, int index, int oppositeSpan, int span) {
            cell.setColumn(oppositeIndex);
            cell.setRow(index);
            cell.setColumnSpan(oppositeSpan);
            cell.setRowSpan(span);
        }
    };

    public static final CellHelper COL_LEAD_HELPER = new CellHelper() {
        @Override
        public int getIndex(CellElement cell) {
            return cell.getColumn();
        }

        @Override
        public int getOppositeIndex(CellElement cell) {
            return cell.getRow();
        }

        @Override
        public int getSpan(CellElement cell) {
            return cell.getColumnSpan();
        }

        @Override
        public int getOppositeSpan(CellElement cell) {
            return cell.getRowSpan();
        }

        @Override
        protected void place(CellElement cell, int oppositeIndex, int index, int oppositeSpan, int span) {
            cell.setRow(oppositeIndex);
            cell.setColumn(index);
            cell.setRowSpan(oppositeSpan);
            cell.setColumnSpan(span);
        }
    };

    /**
     * @return the row (ROW_LEAD_Helper) or column (COL_LEAD_HELPER) of the cell
     */
    public abstract int getIndex(CellElement cell);

    public abstract int getOppositeIndex(CellElement cell);

    public abstract int getSpan(CellElement cell);

    public abstract int getOppositeSpan(CellElement cell);

    protected abstract void place(CellElement cell, int oppositeIndex, int index, int oppositeSpan, int span);

    /**
     * @return a copy of the cell moved to the position, keeping its spans
     */
    public CellElement derive(CellElement cell, int oppositeIndex, int index) {
        return derive(cell, oppositeIndex, index, getOppositeSpan(cell), getSpan(cell));
    }

    /**
     * @return a copy of the cell moved to the position with the given spans
     */
    public CellElement derive(CellElement cell, int oppositeIndex, int index, int oppositeSpan, int span) {
        try {
            CellElement copy = (CellElement) cell.clone();
            place(copy, oppositeIndex, index, oppositeSpan, span);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
