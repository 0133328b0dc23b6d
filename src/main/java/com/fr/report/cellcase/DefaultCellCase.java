/*
 * Holds every cell of a grid in memory as a list of row arrays, with a spanning cell referenced
 * from each slot it covers, so a lookup at any covered position finds it. add writes those slots,
 * and removeCell clears them using the cell's own position and span. The row and column edits and
 * recalculate all rebuild the grid the same way: they collect each distinct cell, empty the rows,
 * change positions or spans in place on the cell objects, and add the cells back. The iterators
 * walk snapshot lists, and their remove goes back through removeCell.
 */
package com.fr.report.cellcase;

import com.fr.report.cell.Cell;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Keeps the cells of a grid in memory, one array of slots per row. A cell spanning several
 * positions sits in each slot it covers.
 */
public class DefaultCellCase implements CellCase {

    private static final long serialVersionUID = 1L;

    /**
     * The list index is the row number; arrays differ in length and may end in unused null slots
     * after growth.
     */
    private List<Cell[]> rows = new ArrayList<Cell[]>();

    @Override
    public void add(Cell cell, boolean force) {
        if (cell == null) {
            return;
        }
        int column = cell.getColumn();
        int row = cell.getRow();
        int columnSpan = cell.getColumnSpan();
        int rowSpan = cell.getRowSpan();
        // A cell with a negative position or a span of zero or less is dropped without being
        // stored.
        if (column < 0 || row < 0 || columnSpan <= 0 || rowSpan <= 0) {
            return;
        }
        // With force, each cell overlapping the new area is first removed from all of its slots,
        // including those outside the area; without it, the new cell just overwrites whatever the
        // slots held.
        if (force) {
            for (int r = row; r < row + rowSpan; r++) {
                for (int c = column; c < column + columnSpan; c++) {
                    removeCell(c, r);
                }
            }
        }
        for (int r = row; r < row + rowSpan; r++) {
            Cell[] slots = ensureRow(r, column + columnSpan);
            for (int c = column; c < column + columnSpan; c++) {
                slots[c] = cell;
            }
        }
    }

    /**
     * Pads missing rows with empty arrays, then grows the row to at least the needed length,
     * doubling where that is larger. A row of length 4 that needs 5 becomes 8, and an empty row
     * that needs 3 becomes 3. Old slots are copied over.
     */
    private Cell[] ensureRow(int row, int length) {
        while (rows.size() <= row) {
            rows.add(new Cell[0]);
        }
        Cell[] slots = rows.get(row);
        if (slots.length < length) {
            Cell[] grown = new Cell[Math.max(length, slots.length * 2)];
            System.arraycopy(slots, 0, grown, 0, slots.length);
            rows.set(row, grown);
            slots = grown;
        }
        return slots;
    }

    @Override
    public Cell get(int column, int row) {
        // Out-of-range positions give null rather than an exception, including a column past the
        // end of a short row array.
        if (row < 0 || row >= rows.size() || column < 0) {
            return null;
        }
        Cell[] slots = rows.get(row);
        return column < slots.length ? slots[column] : null;
    }

    @Override
    public Cell removeCell(int column, int row) {
        Cell cell = get(column, row);
        if (cell == null) {
            return null;
        }
        // The area cleared comes from the cell's current row, column and spans, bounded by the
        // arrays that actually exist. Only slots still holding this exact cell are cleared. For a
        // 2x2 cell at column 2, row 1, removeCell(3, 2) clears (2,1), (3,1), (2,2) and (3,2).
        for (int r = cell.getRow(); r < cell.getRow() + cell.getRowSpan() && r < rows.size(); r++) {
            Cell[] slots = rows.get(r);
            for (int c = cell.getColumn(); c < cell.getColumn() + cell.getColumnSpan() && c < slots.length; c++) {
                if (slots[c] == cell) {
                    slots[c] = null;
                }
            }
        }
        return cell;
    }

    @Override
    public int getColumnCount() {
        int count = 0;
        for (Cell[] slots : rows) {
            // Each row is scanned from its end only down to the best count so far. For example,
            // with count 5, a row of length 8 checks slots 7, 6 and 5.
            for (int c = slots.length - 1; c >= count; c--) {
                if (slots[c] != null) {
                    count = c + 1;
                    break;
                }
            }
        }
        return count;
    }

    @Override
    public int getRowCount() {
        // Empty rows at the end, such as those left by removals or padding, don't count.
        for (int r = rows.size() - 1; r >= 0; r--) {
            for (Cell cell : rows.get(r)) {
                if (cell != null) {
                    return r + 1;
                }
            }
        }
        return 0;
    }

    @Override
    public Iterator cellIterator() {
        return intersect(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public Iterator intersect(int column, int row, int columnSpan, int rowSpan) {
        // A cell is listed once, at the first slot it covers inside the area.
        Set<Cell> found = new LinkedHashSet<Cell>();
        // The long arithmetic keeps row plus Integer.MAX_VALUE from overflowing when cellIterator
        // asks for the whole grid. A negative start is clamped to 0, and the end is clamped to the
        // stored rows and slots.
        long lastRow = Math.min((long) row + rowSpan, rows.size());
        for (int r = Math.max(row, 0); r < lastRow; r++) {
            Cell[] slots = rows.get(r);
            long lastColumn = Math.min((long) column + columnSpan, slots.length);
            for (int c = Math.max(column, 0); c < lastColumn; c++) {
                if (slots[c] != null) {
                    found.add(slots[c]);
                }
            }
        }
        // The iterator walks a copy, so changes made to the grid during iteration don't disturb
        // it.
        return new CellIterator(new ArrayList<Cell>(found));
    }

    @Override
    public Iterator getColumn(int column) {
        List<Cell> cells = new ArrayList<Cell>();
        for (int r = 0; r < rows.size(); r++) {
            Cell cell = get(column, r);
            // Only cells whose top-left corner is in this column are listed; a cell spanning into
            // it from the left is skipped.
            if (cell != null && cell.getColumn() == column && cell.getRow() == r) {
                cells.add(cell);
            }
        }
        return new CellIterator(cells);
    }

    @Override
    public Iterator getRow(int row) {
        List<Cell> cells = new ArrayList<Cell>();
        if (row >= 0 && row < rows.size()) {
            Cell[] slots = rows.get(row);
            for (int c = 0; c < slots.length; c++) {
                if (slots[c] != null && slots[c].getColumn() == c && slots[c].getRow() == row) {
                    cells.add(slots[c]);
                }
            }
        }
        return new CellIterator(cells);
    }

    /**
     * Cells below move down one row; a cell spanning across the row grows by one.
     */
    @Override
    public void insertRow(int row) {
        // Rows at or past the stored ones are ignored. For a cell at row 2 spanning 3 rows,
        // inserting at row 3 makes its span 4, while inserting at row 2 moves it to row 3.
        if (row < 0 || row >= rows.size()) {
            return;
        }
        // The cells must be collected before the rows are cleared, because allCells reads the
        // slots.
        List<Cell> cells = allCells();
        rows.clear();
        for (Cell cell : cells) {
            if (cell.getRow() >= row) {
                cell.setRow(cell.getRow() + 1);
            } else if (cell.getRow() + cell.getRowSpan() > row) {
                cell.setRowSpan(cell.getRowSpan() + 1);
            }
            add(cell, false);
        }
    }

    /**
     * Cells starting in the row are removed, cells below move up one row, and a cell spanning
     * across the row shrinks by one.
     */
    @Override
    public int removeRow(int row) {
        // There is no range check here; an out-of-range row removes nothing and returns 0. A cell
        // starting in the row goes away with its whole span. A cell at row 1 spanning 3 rows, with
        // row 2 removed, keeps row 1 and spans 2.
        List<Cell> cells = allCells();
        rows.clear();
        int removed = 0;
        for (Cell cell : cells) {
            if (cell.getRow() == row) {
                removed++;
                continue;
            }
            if (cell.getRow() > row) {
                cell.setRow(cell.getRow() - 1);
            } else if (cell.getRow() + cell.getRowSpan() > row) {
                cell.setRowSpan(cell.getRowSpan() - 1);
            }
            add(cell, false);
        }
        return removed;
    }

    @Override
    public void insertColumn(int column) {
        // The bound is the occupied column count, so inserting at or past the rightmost used
        // column does nothing.
        if (column < 0 || column >= getColumnCount()) {
            return;
        }
        List<Cell> cells = allCells();
        rows.clear();
        for (Cell cell : cells) {
            if (cell.getColumn() >= column) {
                cell.setColumn(cell.getColumn() + 1);
            } else if (cell.getColumn() + cell.getColumnSpan() > column) {
                cell.setColumnSpan(cell.getColumnSpan() + 1);
            }
            add(cell, false);
        }
    }

    @Override
    public int removeColumn(int column) {
        // Returns how many cells started in the column; those cells are dropped whole, cells to
        // the right shift left, and cells spanning across it narrow by one.
        List<Cell> cells = allCells();
        rows.clear();
        int removed = 0;
        for (Cell cell : cells) {
            if (cell.getColumn() == column) {
                removed++;
                continue;
            }
            if (cell.getColumn() > column) {
                cell.setColumn(cell.getColumn() - 1);
            } else if (cell.getColumn() + cell.getColumnSpan() > column) {
                cell.setColumnSpan(cell.getColumnSpan() - 1);
            }
            add(cell, false);
        }
        return removed;
    }

    /**
     * Each distinct cell appears once, in row-by-row order of its first slot.
     */
    private List<Cell> allCells() {
        List<Cell> cells = new ArrayList<Cell>();
        for (Iterator it = cellIterator(); it.hasNext(); ) {
            cells.add((Cell) it.next());
        }
        return cells;
    }

    @Override
    public void clear() {
        rows.clear();
    }

    /**
     * Puts every cell back in the slots its current place and span give.
     */
    @Override
    public void recalculate() {
        // Needed after a cell's position or span is changed directly, since the slots still
        // reflect the old values. Where two cells then claim a slot, the one added later in row
        // order wins.
        List<Cell> cells = allCells();
        rows.clear();
        for (Cell cell : cells) {
            add(cell, false);
        }
    }

    /**
     * The cells are all in memory already.
     */
    @Override
    public void toCache(int column, int row, boolean isLoopColumn) {
    }

    /**
     * The cells are all in memory, so there is nothing to free.
     */
    @Override
    public void releaseCache() {
    }

    /**
     * Cells that can be cloned are cloned; the copy keeps its own slots.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        DefaultCellCase cloned = (DefaultCellCase) super.clone();
        // The shallow copy from super.clone would share the row list, so the copy gets its own
        // list before the cells are added.
        cloned.rows = new ArrayList<Cell[]>();
        for (Cell cell : allCells()) {
            cloned.add(cell instanceof com.fr.report.cell.CellElement
                    ? (Cell) ((com.fr.report.cell.CellElement) cell).clone() : cell, false);
        }
        return cloned;
    }

    /**
     * Walks a list of cells; remove() takes the last cell from the case.
     */
    private class CellIterator implements Iterator {
        private final List<Cell> cells;
        private int index;
        /**
         * Null before the first next and after each remove, so a second remove in a row throws.
         */
        private Cell last;

        CellIterator(List<Cell> cells) {
            this.cells = cells;
        }

        public boolean hasNext() {
            return index < cells.size();
        }

        public Object next() {
            if (!hasNext()) {
                throw new NoSuchElementException("At last element");
            }
            last = cells.get(index++);
            return last;
        }

        public void remove() {
            if (last == null) {
                throw new IllegalStateException();
            }
            // The cell is removed by its top-left position, which finds it in its slots; the
            // snapshot list is left unchanged, so iteration continues.
            removeCell(last.getColumn(), last.getRow());
            last = null;
        }
    }
}
