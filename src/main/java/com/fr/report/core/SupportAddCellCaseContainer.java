/*
 * Wraps an existing cell case, the packee, and lets new cells be added only where the packee has
 * none; added cells go into the inherited DefaultCellCase storage and the packee is never written.
 * Reads merge both stores: get looks in the packee first, the counts are the larger of the two,
 * and iterators combine one iterator from each side through ContainerCellIterator, ordered by row
 * then column. Operations that would reshape the grid throw UnsupportedOperationException.
 * recalculate, releaseCache and clone act on both parts.
 */
package com.fr.report.core;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.cell.Cell;
import com.fr.report.cellcase.CellCase;
import com.fr.report.cellcase.DefaultCellCase;
import com.fr.stable.ArrayUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * 体现装饰设计模式的思想.
 * 不过这里仅作用于CellCase
 * 满足条件：<br>
 * 1. 添加的Cell的范围在packee中,没有被其他的Cell占用. <br>
 * @see DefaultCellCase
 * 
 */
public class SupportAddCellCaseContainer extends DefaultCellCase {
    static {
        validateLicense();
    }

    private static final long serialVersionUID = 7361398637897197787L;

    public static SupportAddCellCaseContainer pack(CellCase cc) {
        return new SupportAddCellCaseContainer(cc);
    }

    /**
     * The wrapped case supplies the existing cells; only this class's own storage receives new
     * ones.
     */
    private CellCase packee;

    private SupportAddCellCaseContainer(CellCase cc) {
        super();
        this.packee = cc;
    }

    /**
     * @param cell 为null时不做任何操作
     * @param IncludeValue 是否包含“小单元格”中的值.
     */
    @Override
    public void add(Cell cell, boolean IncludeValue) {
        // A null cell, a negative position or a span below 1 is ignored silently. Any overlap with
        // a packee cell throws UnsupportedOperationException instead of adding.
        if (cell == null)
            return;
        int cellRow = cell.getRow();
        int cellRowSpan = cell.getRowSpan();
        int cellColumn = cell.getColumn();
        int cellColumnSpan = cell.getColumnSpan();
        if (cellRow < 0 || cellRowSpan <= 0 || cellColumn < 0
                || cellColumnSpan <= 0) {
            return;
        }
        Iterator it = packee.intersect(cellColumn, cellRow, cellColumnSpan,
                cellRowSpan);
        if (it.hasNext()) {
            throw new UnsupportedOperationException();
        } else {
            super.add(cell, IncludeValue);
        }
    }

    @Override
    public Iterator cellIterator() {
        return new ContainerCellIterator(packee.cellIterator(), super
                .cellIterator());
    }

    /**
     * @param column
     *            列
     * 
     * @param row
     *            行
     */
    @Override
    public Cell get(int column, int row) {
        // The bounds test uses greater-than, so a column equal to getColumnCount or a row equal to
        // getRowCount still passes to the lookups.
        if ((column < 0) || (row < 0) || (column > getColumnCount()) || (row > getRowCount())) {
            throw new IndexOutOfBoundsException();
        } else {
            Cell result = null;
            try {
                // If the packee throws IndexOutOfBoundsException, the exception is swallowed and
                // the added cells are consulted instead.
                try {
                    result = packee.get(column, row);
                } catch (IndexOutOfBoundsException e) {
                }
                if (result == null) {
                    result = super.get(column, row);
                }
            } catch (IndexOutOfBoundsException e) {
            }
            return result;
        }
    }

    /**
     * @param column
     *            列
     * 
     * @return 在一列上的所有cell
     */
    @Override
    public Iterator getColumn(int column) {
        return new ContainerCellIterator(packee.getColumn(column), super
                .getColumn(column));
    }

    /**
     * 所有列的个数
     * 
     * @return the number of columns 列数
     */
    @Override
    public int getColumnCount() {
        // The count has to cover both stores, since added cells may reach beyond the packee.
        return Math.max(packee.getColumnCount(),super.getColumnCount());
    }
    
    
    /**
     * @param row
     *            行
     * 
     * @return 在一行上的所有cell
     */
    @Override
    public Iterator getRow(int row) {
        return new ContainerCellIterator(packee.getRow(row), super
                .getRow(row));
    }

    /**
     * 所有行的个数
     * 
     * @return the number of rows 行数
     */
    @Override
    public int getRowCount() {
        return Math.max(packee.getRowCount(),super.getRowCount());
    }   

    /**
     * @param column
     *            列
     * 
     * @param row
     *            行
     * 
     * @param spanCol
     *            列跨度
     * 
     * @param spanRow
     *            行跨度
     * 
     * @return 在column到（column+spanCol-1）、row到（row+spanRow-1）范围内的所有cell
     */
    @Override
    public Iterator intersect(int column, int row, int spanCol, int spanRow) {
        return new ContainerCellIterator(
                packee.intersect(column, row, spanCol, spanRow), super
                        .intersect(column, row, spanCol, spanRow));
    }

    @Override
    public void recalculate() {
        packee.recalculate();
        super.recalculate();
    }
    
    @Override
    public void releaseCache() {
        packee.releaseCache();
        super.releaseCache();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        SupportAddCellCaseContainer sacc = (SupportAddCellCaseContainer) super.clone();
        // super.clone copies the packee reference, so it is replaced by a clone; otherwise the
        // copy and the original would share one wrapped case.
        sacc.packee = (CellCase) this.packee.clone();
        return sacc;
    }

    /**
     * 删除所有的cell元素
     */
    @Override
    public void clear() {
        // Clearing, inserting, removing and caching would change the packee's layout under the
        // added cells, so all of them throw UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    /**
     * 在指定的列处插入一列
     * 
     * @param column
     *            列
     */
    @Override
    public void insertColumn(int column) {
        throw new UnsupportedOperationException();

    }

    /**
     * @param row
     *            行
     */
    @Override
    public void insertRow(int row) {
        throw new UnsupportedOperationException();

    }

    /**
     * @param column
     *            列
     * 
     * @param row
     *            行
     * 
     * @return 被删除的cell
     */
    @Override
    public Cell removeCell(int column, int row) {
        throw new UnsupportedOperationException();
    }

    /**
     * 删除指定的列
     * 
     * @param column
     *            列
     */
    @Override
    public int removeColumn(int column) {
        throw new UnsupportedOperationException();

    }

    /**
     * @param row
     *            行
     */
    @Override
    public int removeRow(int row) {
        throw new UnsupportedOperationException();

    }

    @Override
    public void toCache(int column, int row, boolean value) {
        throw new UnsupportedOperationException();

    }

    /**
     * Merges two cell iterators by keeping one lookahead cell from each; the output is in
     * row-then-column order only if both sources are.
     */
    private class ContainerCellIterator implements Iterator {

        private Iterator packeei;

        private Iterator superi;

        private Cell packee_next = null;

        private Cell super_next = null;

        /**
         * Both lookaheads are filled at once so that hasNext can answer from the buffered cells
         * alone.
         */
        ContainerCellIterator(Iterator packeei, Iterator superi) {
            this.packeei = packeei;
            this.superi = superi;
            findPackeeNext();
            findSuperNext();
        }

        @Override
        public boolean hasNext() {
            return packee_next != null || super_next != null;
        }

        @Override
        public Object next() {
            if (!hasNext()) {
                throw new NoSuchElementException("At last element");
            }
            Cell result;
            if (packee_next == null) {
                result = this.super_next;
            } else if (super_next == null) {
                result = packee_next;
            } else {
                // Picks the cell with the lower row, and within the same row the lower column; on
                // a full tie the packee cell wins. Example: packee at row 1 and added cell at row
                // 2 gives the packee cell first.
                if (packee_next.getRow() == super_next.getRow()) {
                    if (packee_next.getColumn() <= super_next.getColumn()) {
                        result = packee_next;
                    } else {
                        result = super_next;
                    }
                } else {
                    if (packee_next.getRow() < super_next.getRow()) {
                        result = packee_next;
                    } else {
                        result = super_next;
                    }
                }
            }
            // Only the side whose cell was returned advances; the other keeps its buffered cell
            // for the next call.
            if (result == packee_next) {
                findPackeeNext();
            } else {
                findSuperNext();
            }
            return result;
        }

        private void findPackeeNext() {
            if (packeei.hasNext()) {
                packee_next = (Cell) packeei.next();
            } else {
                packee_next = null;
            }
        }

        private void findSuperNext() {
            if (superi.hasNext()) {
                super_next = (Cell) superi.next();
            } else {
                super_next = null;
            }
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

    }
    
    /**
     * Same license check as the other classes, run when this class is loaded.
     */
    private static void validateLicense() {
        License trialLic = FRCoreContext.getLicense();
        if (trialLic == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        Method[] methods = trialLic.getClass().getMethods();
        String[] keys = new String[] {"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
        for (Method m : methods) {
            String mName = m.getName();
            if (!mName.equals("getJSONObject")
                    && (mName.startsWith("is") || mName.startsWith("get") || mName.startsWith("max") || ArrayUtils.contains(keys, mName))) {
                if (!Modifier.isNative(m.getModifiers())) {
                    throw new RuntimeException("Illegal license object " + trialLic.getClass().getName() + ".");
                }
            }
        }
    }
}
