/*
 * Presents a piece of a calculated element case as a page piece. The constructor flattens the row
 * and column ranges into arrays of element case indexes. Each lookup maps between those indexes
 * and local positions: sizes are read through the arrays, cells are cloned with their position and
 * spans clipped to the piece, and floats are kept when both corner coordinates land in kept rows
 * and columns. The sum helpers read the pixel lists that ClippedPage builds at the current
 * resolution.
 */
package com.fr.page;

import com.fr.log.FineLoggerFactory;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.FloatElement;
import com.fr.report.elementcase.ResultElementCase;
import com.fr.report.report.ResultReport;
import com.fr.stable.FT;
import com.fr.stable.unit.UNIT;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 报表块（element case）分页后的一块：给定的几段行与几段列。
 * 单元格与悬浮元素换算成这一块中的行列号与位置。
 */
public class ClippedECPage extends ClippedPage {

    private final ResultElementCase elementCase;

    /**
     * 这一块的各行在报表块中的行号
     */
    private final int[] rows;

    /**
     * 这一块的各列在报表块中的列号
     */
    private final int[] columns;

    /**
     * 报表、页码、纸张与块的序号由调用者给出，这一块只按它的行列取用，不保存它们
     *
     * @param report       报表
     * @param elementCase  报表块
     * @param pageNumber   页码
     * @param paperSetting 纸张设置
     * @param rowRanges    这一块的各段行，每段为[from, to)
     * @param columnRanges 这一块的各段列，每段为[from, to)
     * @param columnIndex  横向第几块
     * @param rowIndex     纵向第几块
     */
    public ClippedECPage(ResultReport report, ResultElementCase elementCase, int pageNumber, PaperSettingProvider paperSetting,
                         FT[] rowRanges, FT[] columnRanges, int columnIndex, int rowIndex) {
        this.elementCase = elementCase;
        // The ranges are concatenated in order: [2,4) and [7,8) give {2,3,7}, so local row 2 is
        // element case row 7. An empty or reversed range adds nothing, and overlapping ranges
        // repeat indexes.
        this.rows = expand(rowRanges);
        this.columns = expand(columnRanges);
    }

    private static int[] expand(FT[] ranges) {
        List<Integer> list = new ArrayList<Integer>();
        for (FT range : ranges) {
            for (int i = range.getFrom(); i < range.getTo(); i++) {
                list.add(i);
            }
        }
        int[] result = new int[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.get(i);
        }
        return result;
    }

    @Override
    public int getRowCount() {
        return rows.length;
    }

    @Override
    public int getColumnCount() {
        return columns.length;
    }

    @Override
    public UNIT getRowHeight(int row) {
        // A local index outside the piece gives zero height instead of an exception.
        return row >= 0 && row < rows.length ? elementCase.getRowHeight(rows[row]) : UNIT.ZERO;
    }

    @Override
    public UNIT getColumnWidth(int column) {
        return column >= 0 && column < columns.length ? elementCase.getColumnWidth(columns[column]) : UNIT.ZERO;
    }

    /**
     * 从第column列起span列的宽度（像素）
     *
     * @param column 这一块中的列号
     * @param span   列数
     * @return 宽度
     */
    public int getColumnWidthSum(int column, int span) {
        // The pixel list is rebuilt on every call at the piece's current resolution.
        return getColumnWidthDynamicPixList().getRangeValue(column, column + span);
    }

    /**
     * 从第row行起span行的高度（像素）
     *
     * @param row  这一块中的行号
     * @param span 行数
     * @return 高度
     */
    public int getRowHeightSum(int row, int span) {
        return getRowHeightDynamicPixList().getRangeValue(row, row + span);
    }

    private static int localIndex(int[] indexes, int global) {
        // Linear search returning the first match, or -1 when the element case index is not in the
        // piece.
        for (int i = 0; i < indexes.length; i++) {
            if (indexes[i] == global) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 这一块中的单元格，行列号与跨度换算到这一块中；跨出这一块的部分截去
     */
    @Override
    public Iterator cellIterator() {
        // Draining the source into a LinkedHashSet first means a cell returned twice is converted
        // only once, in first-seen order.
        Set<CellElement> found = new LinkedHashSet<CellElement>();
        Iterator it = elementCase.cellIterator();
        while (it.hasNext()) {
            found.add((CellElement) it.next());
        }
        List<CellElement> cells = new ArrayList<CellElement>();
        for (CellElement cell : found) {
            CellElement local = toLocal(cell);
            if (local != null) {
                cells.add(local);
            }
        }
        return cells.iterator();
    }

    private CellElement toLocal(CellElement cell) {
        int column = -1;
        int columnSpan = 0;
        // Spans below 1 count as 1. With columns {2,3,7}, a cell at column 3 with span 5 covers 3
        // to 7, and only 3 and 7 are kept, so it becomes local column 1 with span 2; a cell at
        // column 1 with span 3 becomes local column 0 with span 2.
        for (int c = cell.getColumn(); c < cell.getColumn() + Math.max(1, cell.getColumnSpan()); c++) {
            int local = localIndex(columns, c);
            if (local >= 0) {
                column = column < 0 ? local : column;
                columnSpan++;
            }
        }
        int row = -1;
        int rowSpan = 0;
        for (int r = cell.getRow(); r < cell.getRow() + Math.max(1, cell.getRowSpan()); r++) {
            int local = localIndex(rows, r);
            if (local >= 0) {
                row = row < 0 ? local : row;
                rowSpan++;
            }
        }
        // A cell with no kept column or no kept row is left out.
        if (column < 0 || row < 0) {
            return null;
        }
        try {
            // The clone takes the local position, so the element case's own cell keeps its global
            // one.
            CellElement local = (CellElement) cell.clone();
            local.setColumn(column);
            local.setRow(row);
            local.setColumnSpan(columnSpan);
            local.setRowSpan(rowSpan);
            return local;
        } catch (CloneNotSupportedException e) {
            // A cell that cannot be cloned is logged and left out of the piece.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * 左上角落在这一块中的悬浮元素，位置换算为在这一块中的距离：左上角所在的行列换成这一块中的行列，再加上在那一格中的偏移
     */
    @Override
    public Iterator floatIterator() {
        List<FloatElement> floats = new ArrayList<FloatElement>();
        Iterator it = elementCase.floatIterator();
        while (it.hasNext()) {
            FloatElement fe = (FloatElement) it.next();
            // The left and top distances are converted separately; the float is kept only when
            // both land in the piece.
            UNIT left = localDistance(fe.getLeftDistance(), columns, true);
            UNIT top = localDistance(fe.getTopDistance(), rows, false);
            if (left != null && top != null) {
                try {
                    FloatElement local = (FloatElement) fe.clone();
                    // Only the clone gets the in-piece distances; the element case's float is
                    // unchanged.
                    local.setLeftDistance_inClippedPage(left);
                    local.setTopDistance_inClippedPage(top);
                    floats.add(local);
                } catch (CloneNotSupportedException e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
        }
        return floats.iterator();
    }

    /**
     * 报表块中的距离在这一块中的距离：找出它落在报表块的哪一列（行），换成这一块中的列（行），
     * 加上这一块中它之前各列（行）的宽（高）与在那一列（行）中的偏移；那一列（行）不在这一块中时为null
     */
    private UNIT localDistance(UNIT distance, int[] indexes, boolean column) {
        // Walks element case columns (or rows) from 0 to the largest kept index, summing sizes
        // until the distance falls inside one. With columns 50 wide and kept columns {2,3},
        // distance 120 lies in column 2 (100 to 150) and gives 0 + 20 = 20, while 170 lies in
        // column 3 and gives 50 + 20 = 70. A distance beyond the last kept column, or inside an
        // unkept one, gives null.
        int last = -1;
        for (int index : indexes) {
            last = Math.max(last, index);
        }
        UNIT start = UNIT.ZERO;
        for (int index = 0; index <= last; index++) {
            UNIT end = start.add(column ? elementCase.getColumnWidth(index) : elementCase.getRowHeight(index));
            if (distance.compareTo(end) < 0) {
                int local = localIndex(indexes, index);
                if (local < 0) {
                    return null;
                }
                UNIT before = UNIT.ZERO;
                for (int i = 0; i < local; i++) {
                    // The widths before the local column come from this piece's own getColumnWidth
                    // and getRowHeight, which map back through the index arrays.
                    before = before.add(column ? getColumnWidth(i) : getRowHeight(i));
                }
                return before.add(distance.subtract(start));
            }
            start = end;
        }
        return null;
    }

    /**
     * 这一块由报表算出，不从xml读
     */
    @Override
    public void readXML(XMLableReader reader) {
        // Pieces of this class are always built from an element case.
        throw new UnsupportedOperationException("ClippedECPage is built from its element case.");
    }
}
