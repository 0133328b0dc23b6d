package com.fr.report.core.expand;
import com.fr.calculate.cell.BoxCEProvider;
import com.fr.general.PageCalObj;
import com.fr.performance.anno.Monitor;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.CellHelper;
import com.fr.report.cell.ResultCellElement;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.cell.cellattr.core.attribute.OptionalAttribute;
import com.fr.report.cell.cellattr.core.attribute.SharedOptionalAttribute;
import com.fr.report.cell.cellattr.highlight.HighlightGroup;
import com.fr.report.cellcase.CellElementCaseHelper;
import com.fr.report.cellcase.SheetExecutorCellCase;
import com.fr.report.core.sheet.SheetExecutor;
import com.fr.report.elementcase.TemplateElementCase;
import com.fr.report.stable.WorkSheetAttr;
import com.fr.report.worksheet.PageRWorkSheet;
import com.fr.stable.ColumnRow;
import com.fr.stable.Primitive;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * 扩展报表的中间数据.
 */
@Monitor(key = "se")
@EnableMetrics
public class ReportContext2 extends SheetExecutor {
    private TemplateElementCase elementCase;

    private GenealogyNode[][] nodes;

    private BoxFactory boxFactory;

    /**
     * 维护单元格的二维数组,便于选取和扩展
     **/
    @Monitor(key = "box2d")
    public final class BoxCellGrid implements SheetExecutorCellCase {
        int[] rowIndexes;

        int[] colIndexes;

        /**
         * Indexed as cells[row][column]. One box may sit in several slots; its own row and column
         * give its anchor.
         */
        private BoxCell[][] cells;


        private OptionalAttribute copyOptionalAttribute(OptionalAttribute op) {
            // A shared attribute is replaced by a fresh copy. Any other attribute is returned as
            // the same instance.
            return op instanceof SharedOptionalAttribute ?
                    ((SharedOptionalAttribute) op).copyToNewOptionalAttribute() : op;
        }

        private PageCalObj createPageCalObj(int currentCol, int currentRow, String content) {
            ColumnRow currentCR = ColumnRow.valueOf(currentCol, currentRow);
            // The first character of content is dropped, so content must be non-null and
            // non-empty, or substring throws.
            return new PageCalObj(calculator.exStatement(currentCR, content.substring(1)));
        }

        /**
         * 根据参数 BoxCell 生成对应的 HighlightGroup
         *
         * @param boxCE 参数
         */
        @Monitor(key = "calculate-highlight")
        private void calculateHighlight(BoxCell boxCE) {
            // Cells whose source has no highlight group are left unchanged.
            HighlightGroup highlightGroup = boxCE.getBeFrom().get_ce_from().getHighlightGroup();
            if (highlightGroup != null) {
                ColumnRow key = ColumnRow.valueOf(boxCE.getColumn(), boxCE.getRow());
                // 计算前准备计算器, 结束后恢复.
                HighlightCalculation.prepare(boxCE, calculator);
                try {
                    // The locator points at this box so the highlight is evaluated at the box's
                    // own position. The finally block restores the calculator even when execute
                    // throws.
                    calculator.getLocator().update(key);
                    highlightGroup.execute(boxCE, calculator);
                } finally {
                    HighlightCalculation.restore(calculator);
                }
            }
        }

        @Override
        public int removeColumn(int column) {
            // Columns cannot be removed from this grid.
            throw new UnsupportedOperationException();
        }

        /**
         * Only these three arrays are written, and readObject must read them back in the same
         * order.
         */
        private void writeObject(ObjectOutputStream out) throws IOException {
            out.writeObject(rowIndexes);
            out.writeObject(colIndexes);
            out.writeObject(cells);
        }

        private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
            rowIndexes = (int[]) s.readObject();
            colIndexes = (int[]) s.readObject();
            cells = (BoxCell[][]) s.readObject();
        }

        @Override
        public void toCache(int column, int row, boolean isLoopColumn) {
            // nothing
        }

        @Override
        public void releaseCache() {
            // nothing
        }

        @Override
        public BoxCEProvider getBox(int column, int row) {
            return getCell(column, row);
        }

        /**
         * 所有元素的选取,实现了Itertor
         */
        private class AllCellIterator extends AbstractCellIterator {
            public AllCellIterator() {
                advance();
            }

            @Override
            protected void advance() {
                // Only the first row resumes after nextCol; later rows start at column 0.
                for (int i = nextRow, col = nextCol + 1, icl = cells.length; i < icl; i++, col = 0) {
                    for (int j = col, jcl = cells[i].length; j < jcl; j++) {
                        BoxCell box = cells[i][j];
                        // A spanned box fills every slot it covers, so it is returned only at its
                        // anchor slot, where its own row and column match the index. Otherwise it
                        // would repeat once per covered slot.
                        if (box != null && box.getColumn() == j && box.getRow() == i) {
                            nextRow = i;
                            nextCol = j;
                            nextElement = box;
                            return;
                        }

                    }

                }
                nextElement = null;
            }
        }

        /**
         * 单独矩形选区的选取,实现Iterator
         */
        private class RectangleCellIterator extends AbstractCellIterator {
            private int minCol;
            private int maxCol;
            private int minRow;
            private int maxRow;

            private RectangleCellIterator(int column, int row, int columnSpan, int rowSpan) {
                minCol = Math.max(column, 0);
                // The rectangle is clamped to the grid, so spans reaching past its edges are
                // allowed.
                maxCol = Math.min(column + columnSpan - 1, colIndexes.length - 1);
                minRow = Math.max(row, 0);
                maxRow = Math.min(row + rowSpan - 1, rowIndexes.length - 1);
                lastRow = -1;
                lastCol = -1;
                nextRow = minRow;
                // Starting one before minCol makes the first advance() test minCol itself.
                nextCol = minCol - 1;
                advance();
            }

            protected void advance() {
                for (int i = nextRow, col = nextCol + 1; (i <= maxRow && cells.length > i); i++, col = minCol) {
                    for (int j = col; j <= maxCol; j++) {
                        BoxCell box = cells[i][j];
                        if (box != null) {
                            int col1 = Math.max(box.getColumn(), minCol);
                            int row1 = Math.max(box.getRow(), minRow);
                            int col2 = Math.min(box.getColumn() + box.getColumnSpan(), maxCol + 1);
                            int row2 = Math.min(box.getRow() + box.getRowSpan(), maxRow + 1);
                            // The box is clipped to the rectangle and returned only at its clipped
                            // top-left slot. A box that starts outside but overlaps comes back
                            // once, at the rectangle edge. Example: a box at column 2 with span 3
                            // and minCol 3 gives col1 = 3, so it is returned when j is 3.
                            if (col2 > col1 && row2 > row1 && col1 == j && row1 == i) {
                                nextRow = i;
                                nextCol = j;
                                nextElement = box;
                                return;
                            }
                        }
                    }
                }
                nextElement = null;
            }
        }

        /**
         * 单列选取,实现Iterator.
         */
        private class ColumnCellIterator implements Iterator {
            /**
             * Current Column index
             */
            private int columnIndex;

            /**
             * Previous row index.
             */
            private int lastRow = -1;

            /**
             * Next row index.
             */
            private int nextRow;

            /**
             * Element to be returned next time next() called.
             */
            private CellElement nextElement;

            /**
             * ColumnCellIterator Constructor.
             *
             * @param column one column index to be checked and obtain Cell.
             */
            ColumnCellIterator(int column) {
                nextRow = lastRow + 1;
                columnIndex = column;
                advance();
            }

            /**
             * Returns true if the iteration has more elements.
             * In other words, returns true if the next call will
             * return an element.
             * This method has no side-effect.
             *
             * @return whether there's more element.
             */
            public boolean hasNext() {
                return nextElement != null;
            }

            /**
             * Returns next element.
             *
             * @exception  NoSuchElementException No more element from iterator.
             * @return the object.
             */
            public Object next() {
                if (!hasNext()) {
                    throw new NoSuchElementException("At last element");
                }
                CellElement ret = nextElement;
                advance();
                return ret;
            }

            /**
             * Removes the last element returned by the iterator.
             */
            public void remove() {
                removeCell(columnIndex, lastRow);
            }

            private void advance() {
                for (int i = nextRow; i < cells.length; i++) {
                    BoxCell box = cells[i][columnIndex];
                    lastRow = i;
                    nextRow = i + 1;
                    if (box != null && box.getColumn() == columnIndex && box.getRow() == i) {
                        nextElement = box;
                        return;
                    }
                }
                nextElement = null;
            }
        }

        /**
         * 单行选取,实现Iterator.
         */
        private class RowCellIterator implements Iterator {
            /**
             * Row index.
             */
            private int rowIndex;

            /**
             * Previous column index.
             */
            int lastCol = -1;

            /**
             * Next column index.
             */
            int nextCol = 0;

            /**
             * Element to be returned next time next() called.
             */
            CellElement nextElement;

            public RowCellIterator(int i) {
                rowIndex = i;
                advance();
            }

            /**
             * Returns true if the iteration has more elements.
             * In other words, returns true if the next call will
             * return an element.
             * This method has no side-effect.
             *
             * @return whether there's more element.
             */
            public boolean hasNext() {
                return nextElement != null;
            }

            /**
             * Returns next element.
             *
             * @exception  NoSuchElementException No more element from iterator.
             * @return the object.
             */
            public Object next() {
                if (!hasNext()) {
                    throw new NoSuchElementException("At last element");
                }
                CellElement ret = nextElement;
                advance();
                return ret;
            }

            /**
             * Removes the last element returned by the iterator.
             */
            public void remove() {
                removeCell(lastCol, rowIndex);
            }

            private void advance() {
                // A row outside the grid gives an empty iterator instead of an exception.
                if (rowIndex < 0 || rowIndex >= (cells.length)) {
                    nextElement = null;
                    return;
                }
                for (int i = nextCol; i < cells[rowIndex].length; i++) {
                    BoxCell box = cells[rowIndex][i];
                    lastCol = i;
                    nextCol = lastCol + 1;
                    if (box != null && box.getColumn() == lastCol && box.getRow() == rowIndex) {
                        nextElement = box;
                        return;
                    }
                }
                nextElement = null;
            }
        }

        /**
         * A iterator
         */
        private abstract class AbstractCellIterator implements Iterator {

            /**
             * Previous row index.
             */
            int lastRow = -1;

            /**
             * Previous col index.
             */
            int lastCol = -1;

            /**
             * Next row index.
             */
            int nextRow = 0;

            /**
             * Next column index.
             */
            int nextCol = -1;

            /**
             * Element to be returned next time next() called.
             */
            CellElement nextElement = null;

            /**
             * 下一个单元格
             */
            protected abstract void advance();

            /**
             * Returns true if the iteration has more elements.
             * In other words, returns true if the next call will
             * return an element.
             * This method has no side-effect.
             *
             * @return whether there's more element.
             */
            public boolean hasNext() {
                return nextElement != null;
            }

            /**
             * Returns next element.
             *
             * @exception  NoSuchElementException No more element from iterator.
             * @return the object.
             */
            public Object next() {
                if (!hasNext()) {
                    throw new NoSuchElementException("At last element");
                }
                CellElement ret = nextElement;
                // The returned element's position is kept before advance() overwrites nextRow and
                // nextCol, so remove() targets that element.
                lastCol = nextCol;
                lastRow = nextRow;
                advance();
                return ret;
            }

            /**
             * Removes the last element returned by the iterator.
             */
            public void remove() {
                removeCell(lastCol, lastRow);
            }
        }
    }

    /**
     * 辅助的数对类.
     */
    private class CellKey {
        BoxCEProvider boxProvider;
        TemplateCellElement cellElement;

        public CellKey(BoxCEProvider box, TemplateCellElement se) {
            this.boxProvider = box;
            this.cellElement = se;
        }

        public boolean equals(Object o) {
            // Keys are equal only when they hold the very same instances. Equal keys then hash the
            // same.
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            final CellKey that = (CellKey) o;

            return (boxProvider == that.boxProvider) && (cellElement ==
                    that.cellElement);
        }

        public int hashCode() {
            int result;
            result = (boxProvider != null ? boxProvider.hashCode() : 0);
            result = 31 * result + (cellElement != null ? cellElement.hashCode() : 0);
            return result;
        }
    }

    abstract class AbstractCellProcessor {
        private CellHelper cellHelper;
        private CellElementCaseHelper cellElementHelper;
        private ExpandStyle sortHelper;
        private AxisAccessor layoutHelper;
        private boolean isHorizontal;

        AbstractCellProcessor(CellHelper cellHelper,
                              CellElementCaseHelper cellElementHelper,
                              ExpandStyle sortHelper,
                              AxisAccessor layoutHelper,
                              boolean isHorizontal) {
            this.cellHelper = cellHelper;
            this.cellElementHelper = cellElementHelper;
            this.sortHelper = sortHelper;
            this.layoutHelper = layoutHelper;
            this.isHorizontal = isHorizontal;
        }

        public CellHelper getCellHelper() {
            return cellHelper;
        }

        public CellElementCaseHelper getCellElementHelper() {
            return cellElementHelper;
        }

        public AxisAccessor getLayoutHelper() {
            return layoutHelper;
        }

        protected abstract BoxCell resolveCell(LinkedBoxElement cell);

        protected abstract ResultCellElement createResultCell(PageRWorkSheet sheet, int row, int column);

        /**
         * Cell Group 的分组和摆放.
         */
        private void sortAndLayout(List cellGroupList, BoxCellGrid cellGrid) {
            // The early return is required because layoutGroups calls next() on its first pass
            // without checking hasNext() and would throw on an empty list.
            if (cellGroupList.size() == 0) {
                return;
            }
            // 排序单元组
            Collections.sort(cellGroupList, sortHelper.getComparator());

            int currentRow = 0;
            ArrayList addCells = new ArrayList();
            List createCells = new LinkedList();
            this.layoutGroups(currentRow, addCells, createCells, cellGroupList.iterator(), null);
            // 添加重复的行
            layoutHelper.addResults(cellGrid, addCells);

            // Each box is stored at the row and column that layout has just given it.
            for (CellGroup group : (List<CellGroup>) cellGroupList) {// 将CellGroup中的Cell加入到cellGrid
                for (int i = 0, len = group.boxes.size(); i < len; i++) {
                    cellGrid.cells[group.boxes.get(i).getRow()][group.boxes.get(i).getColumn()] = (BoxCell) group.boxes.get(i);
                }
            }

            for (BoxCell box : (List<BoxCell>) createCells) { // 将新生成的BoxCell加入到cellGrid中.
                cellGrid.cells[box.getRow()][box.getColumn()] = box;
            }
        }

        private void layoutGroups(int currentRow, List addCells, List createCells,
                                  Iterator<CellGroup> cellGroupList, CellGroup lastCell) {
            // This loop never ends on its own; it leaves only through the return once the iterator
            // runs out. Each group needs getStartIndex no greater than getEndIndex, or the while
            // body never runs and the loop spins. Example: groups [0,2], [1,3], [5,5] make one
            // band reaching 3, then a band for [5,5].
            for (; ; ) {
                // 存放已经排列的单元组
                List rowGroup = new LinkedList();
                // 记录该行上加入的最大的单元组
                int maxGroup;
                if (lastCell == null) { // 第一单元组
                    lastCell = (CellGroup) cellGroupList.next();
                }
                // 加入第一组
                maxGroup = sortHelper.getEndIndex((CellGroup) lastCell);
                // 加入后续的组
                while (sortHelper.getStartIndex(lastCell) <= maxGroup) { // 组合重合，
                    maxGroup = Math.max(maxGroup, sortHelper.getEndIndex(lastCell));
                    rowGroup.add(lastCell);
                    if (!cellGroupList.hasNext()) { // 确保分组全部完成
                        currentRow += layoutGroup(rowGroup, currentRow, addCells, createCells);
                        return;
                    }
                    lastCell = (CellGroup) cellGroupList.next();
                }
                // 调整该行的内容
                currentRow += layoutGroup(rowGroup, currentRow, addCells, createCells);
            }
        }

        private int layoutGroup(List group, int currentRow, List addCells, List crCells) {
            // 表格最大高度
            int maxHeight = 0;
            // 表格最小起始行号
            int firstRow = Integer.MAX_VALUE;
            // 表格最大终止行号
            int lastRow = Integer.MIN_VALUE;
            // 单元组跨越的行数
            int allWidth;
            // 需要添加的行数
            int appendRows = 0;
            for (Iterator iterator = group.iterator(); iterator.hasNext(); ) { // 查找最大高度
                CellGroup cellGroup1 = (CellGroup) iterator.next();
                maxHeight = Math.max(maxHeight, cellGroup1.boxes.size());
                firstRow = Math.min(firstRow, sortHelper.getStartIndex(cellGroup1));
                // 记录表格结束的行数
                lastRow = Math.max(lastRow, sortHelper.getEndIndex(cellGroup1));
            }
            // 记录需要复制的行区间
            allWidth = lastRow - firstRow + 1;
            if (maxHeight > 1) {
                // The band is copied maxHeight - 1 more times right after lastRow. Example: rows
                // 2..4 with maxHeight 4 give the entry {5, 2, 4, 3} and 3 * 3 = 9 appended rows.
                appendRows = (lastRow - firstRow + 1) * (maxHeight - 1);
                addCells.add(new int[]{lastRow + 1, firstRow, lastRow, maxHeight - 1});
            }
            int i = 0;
            // 处理每行
            for (int n = 0; n < maxHeight; n++) {
                // Each pass moves i on by the band width, so copy n is placed n * allWidth further
                // along.
                i = placeCells(group, currentRow, crCells, allWidth, i, n);
            }
            return appendRows;
        }

        private int placeCells(List group, int currentRow, List crCells, int allWidth, int i, int n) {
            for (Iterator iterator = group.iterator(); iterator.hasNext(); ) {
                // 每个group中每行只有一个Cell，如果不足，由第一个Cell自动延长
                BoxCell baseCell = null;
                CellGroup cellGroup2 = (CellGroup) iterator.next();
                // A group shorter than the tallest one is padded with an empty box from its first
                // box's source. It is listed in crCells so sortAndLayout writes it into the grid.
                // An empty group places nothing.
                if (cellGroup2.boxes.size() > n) {
                    baseCell = (BoxCell) cellGroup2.boxes.get(n);
                } else if (cellGroup2.boxes.size() > 0) {
                    //辅助分组不为空, 自动延长BoxCell
                    BoxCell baseCell1 = (BoxCell) cellGroup2.boxes.get(0);
                    if (baseCell1 != null) {
                        LinkedBoxElement from = baseCell1.getBeFrom();
                        baseCell = boxFactory.createBoxCE(Primitive.NULL, from);
                        crCells.add(baseCell);
                        //设置Box下的子Cell
                        from.insert_more_ce(baseCell);
                        // The new box also needs boxes for every descendant of its source cell, or
                        // the child cells would have no slot in the copied rows.
                        this.expandLinkedBoxes(from, baseCell);
                    }
                }
                int row, col;
                row = sortHelper.computeRow(cellGroup2, currentRow, i);
                col = sortHelper.computeColumn(cellGroup2, currentRow, i);
                if (baseCell != null) {
                    baseCell.setRow(row);
                    baseCell.setColumn(col);
                }
            }
            i += allWidth;
            return i;
        }

        private void expandLinkedBoxes(LinkedBoxElement root, BoxCell boxCE) {
            CellElement fromCe = root.get_ce_from();
            // nodes is indexed [row][column] by the template cell the box came from. A cell
            // without children is left alone.
            List<GenealogyNode> list = nodes[fromCe.getRow()][fromCe.getColumn()].children;
            if (list == null) {
                return;
            }
            for (GenealogyNode node : list) {
                //创建box.
                LinkedBoxElement box = null;
                // The parent goes in the first argument when horizontal and in the second when
                // vertical, matching the expansion direction.
                if (isHorizontal) {
                    box = boxFactory.createBE(boxCE, null);
                } else {
                    box = boxFactory.createBE(null, boxCE);
                }
                BoxSlot grid = getCellOrEmpty(node.cellElement.getColumn(), node.cellElement.getRow(), true);
                // When no slot exists, the child box is dropped and its descendants are not
                // expanded.
                if (grid != null) {
                    BoxCell ce = boxFactory.createBoxCE(Primitive.NULL, box);
                    box.insert_more_ce(ce);
                    //设置table.
                    box.elementTable = grid;
                    box.elementTable.addBoxElement(box);
                    expandLinkedBoxes(box, ce);
                }
            }

        }

        /**
         * This returns an expanded index whose primary index equals currentRow, searched outward
         * from the resolved cell's index. When nothing matches, currentRow itself comes back.
         */
        public int findMatchingIndex(LinkedBoxElement from, int currentRow, BoxCellGrid cellGrid) {
            int rowIndex = currentRow;
            BoxCell resolveCell = resolveCell(from);
            int[] rowindexes = layoutHelper.getPrimaryIndexes(cellGrid);
            if (resolveCell == null) {
                int len = rowindexes.length;
                // Without a resolved cell, the scan starts at currentRow itself.
                for (int i = currentRow; i < len; i++) {
                    if (rowindexes[i] == currentRow) {
                        rowIndex = i;
                        break;
                    }
                }
                return rowIndex;
            }
            int currentIndex = cellHelper.getIndex(resolveCell);
            int currentRow1 = rowindexes[currentIndex];
            if (currentRow == currentRow1) {
                rowIndex = currentIndex;
            } else if (currentRow > currentRow1) {
                int len = rowindexes.length;
                // The scan starts the row difference ahead. This assumes each primary index takes
                // at least one slot, in ascending order.
                for (int i = currentIndex + (currentRow - currentRow1); i < len; i++) {
                    if (rowindexes[i] == currentRow) {
                        rowIndex = i;
                        break;
                    }
                }
            } else if (currentRow < currentRow1) {
                // Scanning downward, the first match is the highest matching slot at or below the
                // start.
                for (int i = currentIndex - (currentRow1 - currentRow); i >= 0; i--) {
                    if (rowindexes[i] == currentRow) {
                        rowIndex = i;
                        break;
                    }
                }
            }
            return rowIndex;
        }


        public PageRWorkSheet createSheet(PageRWorkSheet inReport, WorkSheetAttr workSheetAttr, BoxCellGrid cellGrid) {
            // Page-repeat expansion is used only when both opposite indexes are set, meaning
            // neither is -1.
            if (workSheetAttr.getOppoStartIndex() != -1 && workSheetAttr.getOppoEndIndex() != -1) {
                PageRepeatExpander expander = new PageRepeatExpander();
                return expander.expandPage(inReport, workSheetAttr, cellGrid, this, elementCase);
            } else {
                PageRepeatExpander expander = new PageRepeatExpander();
                return expander.expandSheet(inReport, workSheetAttr, cellGrid, this);
            }
        }

        /**
         * 填充跨格子的单元.
         *
         * @param box      BoxCell.
         * @param cellGrid BoxCellGrid.
         * @param min      允许填充的最小索引.
         * @param max      允许填充的最大索引.
         * @return 返回填充的格子的数量.  最小为1.
         */
        public int fillSpanCells(BoxCell box, BoxCellGrid cellGrid, int min, int max) {
            CellHelper cellHelper = this.cellHelper;
            int count = 1;
            int[] rowindexes = layoutHelper.getPrimaryIndexes(cellGrid);
            int expandIndex = cellHelper.getOppositeIndex(box);
            BoxCell[][] cells = cellGrid.cells;
            // This walks the primary axis past the box on its opposite index. Slots already
            // holding the box are counted, and an empty slot whose primary index lies in [min,
            // max] is claimed. Another box or an out-of-range empty slot stops the walk. Example:
            // box at index 3, slot 4 holds it, slot 5 is empty with primary 7 in [6, 8], so the
            // count is 3.
            for (int i = cellHelper.getIndex(box) + 1, icl = rowindexes.length; i < icl; i++) {
                if (layoutHelper.getGridCell(cells, i, expandIndex) == box) {
                    count++;
                } else if (layoutHelper.getGridCell(cells, i, expandIndex) != null) {
                    break;
                } else if (rowindexes[i] <= max && rowindexes[i] >= min) {
                    //需要在超出box的范围内,才添加新单元.
                    layoutHelper.setGridCell(cells, i, expandIndex, box);
                    count++;
                } else {
                    break;
                }
            }
            return count;
        }
    }
}
