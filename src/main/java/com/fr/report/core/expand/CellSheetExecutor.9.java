package com.fr.report.core.expand;

import com.fr.base.BaseFormula;
import com.fr.base.TemplateUtils;
import com.fr.base.headerfooter.FormulaHFElement;
import com.fr.base.headerfooter.HFElement;
import com.fr.base.headerfooter.ImageHFElement;
import com.fr.base.present.Present;
import com.fr.calculate.cell.BoxCEProvider;
import com.fr.form.ui.Widget;
import com.fr.general.GeneralUtils;
import com.fr.general.PageCalRelationRuntimeException;
import com.fr.js.NameJavaScriptGroup;
import com.fr.log.FineLoggerFactory;
import com.fr.main.impl.WorkBook;
import com.fr.page.ReportHFProvider;
import com.fr.performance.anno.Monitor;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.report.ReportHelper;
import com.fr.report.cell.AbstractCellElement;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.FloatElement;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.cell.WriteCellElement;
import com.fr.report.cell.cellattr.CellExpandAttr;
import com.fr.report.cell.cellattr.CellGUIAttr;
import com.fr.report.cell.cellattr.core.attribute.CellElementAttribute;
import com.fr.report.cell.cellattr.core.attribute.OptionalAttribute;
import com.fr.report.cell.cellattr.core.attribute.SharedOptionalAttribute;
import com.fr.report.cellcase.SheetExecutorCellCase;
import com.fr.report.core.reserve.ExecuteParameterMapNameSpace;
import com.fr.report.core.sheet.SheetExecutor;
import com.fr.report.elementcase.ElementCase;
import com.fr.report.report.Report;
import com.fr.report.stable.WorkSheetAttr;
import com.fr.report.stable.fun.Actor;
import com.fr.report.worksheet.PageRWorkSheet;
import com.fr.script.Calculator;
import com.fr.script.CurrentValueNameSpace;
import com.fr.stable.ColumnRow;
import com.fr.stable.Primitive;
import com.fr.stable.StringUtils;
import com.fr.stable.UtilEvalError;
import com.fr.stable.unit.UNIT;

import java.awt.Image;
import java.awt.Point;
import java.util.Iterator;

@Monitor(key = "se")
@EnableMetrics
public class CellSheetExecutor extends SheetExecutor {

    /**
     * 格子行列索引器
     */
    @Monitor(key = "box2d")
    public final class BoxCellGrid implements SheetExecutorCellCase {

        /**
         * 行索引数组。
         */
        int[] rowIndexes;
        /**
         * 列索引数组。
         */
        int[] colIndexes;

        /**
         * Slots are indexed cells[row][column]. A merged cell is stored in every slot it covers,
         * so several slots can hold the same BoxCell instance.
         */
        private BoxCell[][] cells;

        private class AllCellIterator extends AbstractCellIterator {
            /**
             * 获取所有的Cell迭代器。
             */
            public AllCellIterator() {
                super();
                findNextCell();
            }

            /**
             * 找下一个元素。
             */
            protected void findNextCell() {
                // Resumes one column after the last cell found. The position check below returns a
                // merged cell only once, at its top-left slot, and skips the other slots it fills.
                int col = nextCol + 1;
                for (int r = nextRow; r < cells.length; r++) {
                    for (; col < cells[r].length; col++) {
                        BoxCell b = cells[r][col];
                        if (b != null && b.getColumn() == col && b.getRow() == r) {
                            nextRow = r;
                            nextCol = col;
                            nextCell = b;
                            return;
                        }
                    }
                    // After the first scanned row, each following row is searched from column 0.
                    col = 0;
                }
                nextCell = null;
            }
        }

        /**
         * 以格子的值计算提示文本和文件名中的公式。
         *
         * @param cell 格子
         */
        private void evalTooltipAndFileName(BoxCell cell) {
            // The presence check is made on the template cell's GUI attribute. The cell's own
            // attribute is then rewritten in place with results computed from the cell's value.
            if (cell.getBeFrom().get_ce_from().getCellGUIAttr() != null) {
                Object value = cell.getValue();
                CellGUIAttr guiAttr = cell.getCellGUIAttr();
                if (StringUtils.isNotEmpty(guiAttr.getTooltipText())) {
                    guiAttr.setTooltipText(GeneralUtils.objectToString(evaluateFormulaWithValue(guiAttr.getTooltipText(),
                            value)));
                }
                String fileName = guiAttr.getFileName();
                if (StringUtils.isNotEmpty(fileName)) {
                    guiAttr.setFileName(GeneralUtils.objectToString(evaluateFormulaWithValue(fileName, value)));
                }
            }
        }

        /**
         * 以"="开头的文本作为公式，在指定位置以当前值计算；其余文本原样返回。
         *
         * @param formula   文本
         * @param value     当前值
         * @param columnRow 计算位置
         * @return 计算结果
         */
        private Object evaluateFormulaAt(String formula, Object value, ColumnRow columnRow) {
            if (formula != null && formula.startsWith("=")) {
                CurrentValueNameSpace nameSpace = new CurrentValueNameSpace(value);
                // The current value is visible to the formula only while this namespace is pushed.
                // The finally block removes it even on error, so later evaluations do not see a
                // stale value.
                calculator.pushNameSpace(nameSpace);
                String content = formula.substring(1);
                // Moves the locator to the given position before evaluating the formula.
                calculator.getLocator().update(columnRow);
                try {
                    return calculator.evalValue(content);
                } catch (PageCalRelationRuntimeException e) {
                    // An error from page-calculation relations yields the error value's text. Any
                    // other evaluation error is logged, and the raw formula text is returned.
                    return Primitive.ERROR_VALUE.toString();
                } catch (UtilEvalError e) {
                    FineLoggerFactory.getLogger()
                            .error("Tooltip/FileName Formula Error, " + formula + " : " + e.getMessage(), e);
                    return formula;
                } finally {
                    calculator.removeNameSpace(nameSpace);
                }
            }
            return formula;
        }

        /**
         * 隐藏被删除的行列，并按调整方式准备收缩格子宽度或高度。
         *
         * @param cell 格子
         * @param ec   格子所在的ElementCase
         * @param mode 1为宽度，2为高度
         */
        private void prepareCellShrink(BoxCell cell, ElementCase ec, int mode) {
            // A deleted write cell hides its whole span. A column deletion sets each spanned
            // column's width to zero; any other deletion sets each spanned row's height to zero.
            if (cell.isWrite() && ((WriteCellElement) cell).isDel()) {
                if (((WriteCellElement) cell).isColDel()) {
                    int columnSpan = cell.getColumnSpan();
                    for (int k = 0; k < columnSpan; k++) {
                        ec.setColumnWidth(cell.getColumn() + k, UNIT.ZERO);
                    }
                } else {
                    int rowSpan = cell.getRowSpan();
                    for (int k = 0; k < rowSpan; k++) {
                        ec.setRowHeight(cell.getRow() + k, UNIT.ZERO);
                    }
                }
            }
            CellGUIAttr guiAttr = cell.getCellGUIAttr();
            if (guiAttr == null) {
                // With no GUI attribute, the shrink follows the mode directly. Mode 1 means width
                // and mode 2 means height.
                if (mode == 1) {
                    ec.prepare2ShrinkRealWidthOrHeight4Cell(cell, 1);
                } else if (mode == 2) {
                    ec.prepare2ShrinkRealWidthOrHeight4Cell(cell, 2);
                }
                return;
            }
            // Content that is hidden in either preview or print gets no shrink prepared.
            if (guiAttr.isPreviewContent() && guiAttr.isPrintContent()) {
                if (mode == 1 && guiAttr.getAdjustMode() == 3 || guiAttr.getAdjustMode() == 1) {
                    ec.prepare2ShrinkRealWidthOrHeight4Cell(cell, 1);
                } else if (mode == 2 && guiAttr.getAdjustMode() == 3 || guiAttr.getAdjustMode() == 2) {
                    ec.prepare2ShrinkRealWidthOrHeight4Cell(cell, 2);
                }
                return;
            }
        }

        private void processHighlight(BoxCell cell, Actor actor) {
            // The highlight must be calculated before it is applied.
            calculateHighlight(cell);
            HighlightActionHelper.applyHighlight(cell, calculator, actor);
        }

        private Present findPresent(BoxCell cell) {
            // The cell's own present takes priority; otherwise the template cell's present is
            // used.
            return cell.getPresent() != null ? cell.getPresent() : cell.getBeFrom().get_ce_from().getPresent();
        }

        private void applyPresent(BoxCell cell, Actor actor) {
            Present present = findPresent(cell);
            if (present == null) {
                return;
            }
            ColumnRow columnRow = ColumnRow.valueOf(cell.getColumn(), cell.getRow());
            // The present is analysed at this cell's position before it is used. The style is
            // derived from the cell's value before the presented value is passed to the actor.
            present.analyzeCorrelative(calculator, exTool, columnRow);
            actor.present(cell, present, present.modifyCellStyle(cell.getStyle(), cell.getValue()));
            actor.present((CellElement) cell, present, (Object) present.present(cell.getValue(), calculator, columnRow));
        }

        /**
         * 计算包含悬浮元素在内的行列索引数组。
         *
         * @param ec ElementCase
         * @return 第0个为行索引，第1个为列索引
         */
        private int[][] calculateIndexesWithFloats(ElementCase ec) {
            // indexes[0] holds the row indexes and indexes[1] holds the column indexes.
            int[][] indexes = new int[2][];
            int maxColumn = 0;
            int maxRow = 0;
            Iterator floatIterator = ec.floatIterator();
            while (floatIterator.hasNext()) {
                Object[] lastColumnRow = ReportHelper.calculateLastColumnAndRowOfFloatElement(ec, (FloatElement) floatIterator.next());
                // Element 0 holds the last column (x) and last row (y) covered by the float
                // element. Adding 1 turns that index into a count.
                maxColumn = Math.max(maxColumn, ((Point) lastColumnRow[0]).x + 1);
                maxRow = Math.max(maxRow, ((Point) lastColumnRow[0]).y + 1);
            }
            int columnLength = Math.max(colIndexes.length, maxColumn);
            extendRowIndexes(indexes, Math.max(rowIndexes.length, maxRow));
            extendColumnIndexes(indexes, columnLength);
            return indexes;
        }

        private void extendRowIndexes(int[][] indexes, int length) {
            if (rowIndexes.length >= length) {
                // The same array is returned, not a copy, so writes through indexes[0] change
                // rowIndexes.
                indexes[0] = rowIndexes;
            } else {
                indexes[0] = new int[length];
                System.arraycopy(rowIndexes, 0, indexes[0], 0, rowIndexes.length);
                int last = -1;
                if (rowIndexes.length > 0) {
                    last = rowIndexes[rowIndexes.length - 1];
                }
                // 超出部分接着最后一个索引依次递增
                for (int k = rowIndexes.length; k < length; k++) {
                    // The extra entries continue from the last index. For example, {0,1,1,2}
                    // extended to length 6 gives {0,1,1,2,3,4}. An empty array starts at 0.
                    indexes[0][k] = last + 1 + k - rowIndexes.length;
                }
            }
        }

        private void extendColumnIndexes(int[][] indexes, int length) {
            if (colIndexes.length >= length) {
                // The same array is returned, not a copy.
                indexes[1] = colIndexes;
            } else {
                indexes[1] = new int[length];
                System.arraycopy(colIndexes, 0, indexes[1], 0, colIndexes.length);
                int last = -1;
                if (colIndexes.length > 0) {
                    last = colIndexes[colIndexes.length - 1];
                }
                // 超出部分接着最后一个索引依次递增
                for (int k = colIndexes.length; k < length; k++) {
                    // Same rule as for rows. For example, {0,0,1} extended to length 5 gives
                    // {0,0,1,2,3}.
                    indexes[1][k] = last + 1 + k - colIndexes.length;
                }
            }
        }

        /**
         * 取得格子
         *
         * @param column 列号
         * @param row    行号
         * @return 格子
         */
        public com.fr.report.cell.Cell get(int column, int row) {
            // Bounds come from the index arrays, so the cells array must have rowIndexes.length
            // rows and colIndexes.length columns.
            if (isOutOfBounds(column, row)) {// 越界直接返回null
                return null;
            }
            return cells[row][column];
        }

        private boolean isOutOfBounds(int column, int row) {
            return column < 0 || column >= colIndexes.length || row < 0
                    || row >= rowIndexes.length;
        }

        private void storeCell(BoxCell box) {
            int originRow = box.getRow();
            int originColumn = box.getColumn();
            // There is no bounds check here, so the whole span must fit inside the grid or an
            // ArrayIndexOutOfBoundsException is thrown.
            for (int rowSpan = 0; rowSpan < box.getRowSpan(); rowSpan++) {
                for (int columnSpan = 0; columnSpan < box.getColumnSpan(); columnSpan++) {
                    cells[originRow + rowSpan][originColumn + columnSpan] = box;
                }
            }
        }

        /**
         * 加入Cell格子,该格子将占一个位置。
         *
         * @param cell  待加入表格中的cell
         * @param force 决定是否强制加入的标志,true为加入时如果相应位置已存在，则删除已存在的格子
         */
        public void add(com.fr.report.cell.Cell cell, boolean force) {
            // A null cell is ignored, and any cell that is not a BoxCell is rejected.
            if (cell == null) {
                return;
            }
            if (!(cell instanceof BoxCell)) {
                throw new UnsupportedOperationException();
            }
            BoxCell box = (BoxCell) cell;
            int row = box.getRow();
            int rowSpan = box.getRowSpan();
            int column = box.getColumn();
            int columnSpan = box.getColumnSpan();
            // A negative position or a span of zero or less is silently ignored.
            if (isInvalidSpan(row, rowSpan, column, columnSpan)) {
                return;
            }
            // Without force, overlapped slots are simply overwritten, and other slots of a merged
            // cell that was partly covered keep pointing to it.
            if (force) {//加入单元格时删除相应位置已存在的格子
                for (int rowS = 0; rowS < rowSpan; rowS++) {
                    for (int columnS = 0; columnS < columnSpan; columnS++) {
                        removeCell(column + columnS, row + rowS);
                    }
                }
            }
            storeCell(box);
        }

        private boolean isInvalidSpan(int row, int rowSpan, int column, int columnSpan) {
            // Zero is a valid position, but a span must be at least 1.
            return row < 0 || rowSpan <= 0 || column < 0 || columnSpan <= 0;
        }

        /**
         * 删除列号为column，行号为row的格子。
         *
         * @param column 列号
         * @param row    行号
         * @return 被删掉的表格cell
         */
        public com.fr.report.cell.Cell removeCell(int column, int row) {
            BoxCell cell = getCell(row, column);
            if (cell == null) {
                return null;
            }
            unlinkCell(cell);
            return cell;
        }

        private void unlinkCell(BoxCell cell) {
            int bottomBoundary = getBottomEdge(cell);
            int rightBoundary = getRightEdge(cell);
            for (int rowIndex = cell.getRow(); rowIndex < bottomBoundary; rowIndex++) {
                for (int colIndex = cell.getColumn(); colIndex < rightBoundary; colIndex++) {
                    // Only slots that still refer to this cell are cleared. Slots already taken
                    // over by another cell are kept.
                    if (cells[rowIndex][colIndex] == cell) {
                        cells[rowIndex][colIndex] = null;
                    }
                }
            }
        }

        /**
         * 不支持清除。
         */
        public void clear() {
            throw new UnsupportedOperationException();
        }

        /**
         * 不支持插入行。
         *
         * @param row 插入行的索引号。
         */
        public void insertRow(int row) {
            throw new UnsupportedOperationException();
        }

        /**
         * 不支持删除行。
         *
         * @param row 指定删除的行索引号。
         * @return 不返回
         */
        public int removeRow(int row) {
            throw new UnsupportedOperationException();
        }

        /**
         * 不支持插入列。
         *
         * @param col 待插入的列
         */
        public void insertColumn(int col) {
            throw new UnsupportedOperationException();
        }

        /**
         * 取得cell迭代器。
         *
         * @return 迭代器
         */
        public Iterator cellIterator() {
            // Visits each distinct cell once, in row-major order.
            return new AllCellIterator();
        }

        /**
         * 取得指定区间的单元格。
         *
         * @param column1 开始列
         * @param row1    开始行
         * @param column2 结束列
         * @param row2    结束行
         * @return 迭代器
         */
        public Iterator intersect(int column1, int row1, int column2, int row2) {
            return new RectangleCellIterator(column1, row1, column2, row2);
        }

        /**
         * 取得指定列的cell,返回这个列中非空的格子。
         *
         * @param col 列
         * @return 迭代器
         */
        public Iterator getColumn(int col) {
            return new ColumnCellIterator(col);
        }

        /**
         * 取得指定行的cell,返回这个行中非空的格子。
         *
         * @param row 行
         * @return 迭代器
         */
        public Iterator getRow(int row) {
            return new RowIterator(row);
        }

        /**
         * 取得所有语义行组成的数组。
         *
         * @return 行数组。
         */
        public int[] getRows() {
            // Returns the live array, not a copy.
            return rowIndexes;
        }

        /**
         * 格子行列索引器。
         *
         * @param index 索引号
         * @return 返回真行
         */
        public int getIndexRow(int index) {
            return getRowIndex(index);
        }

        /**
         * 取得所有语义列组成的数组
         *
         * @return 列数组
         */
        public int[] getColumns() {
            return colIndexes;
        }

        /**
         * 格子行列索引器。
         *
         * @param index 索引号
         * @return 返回真列
         */
        public int getIndexColumn(int index) {
            return getColumnIndex2(index);
        }

        /**
         * 取得列个数，该个数为语义列。
         *
         * @return 列个数
         */
        public int getColumnCount() {
            return colIndexes.length;
        }

        /**
         * 取得行个数，该个数为语义行。
         *
         * @return 行个数
         */
        public int getRowCount() {
            return rowIndexes.length;
        }

        /**
         * 取得所有语义行组成的数组。
         *
         * @return 行数组
         */
        public int[] getRowIndices() {
            return rowIndexes;
        }

        /**
         * 取得所有语义列组成的数组。
         *
         * @return 列数组
         */
        public int[] getColumnIndices() {
            return colIndexes;
        }

        /**
         * 格子行列索引器。
         *
         * @param index 索引号
         * @return 返回真行
         */
        public int getRowIndex(int index) {
            // Returns -1 for an index outside the row index array.
            if (index < rowIndexes.length && index >= 0) {
                return rowIndexes[index];
            }
            return -1;
        }

        /**
         * 格子行列索引器。
         *
         * @param index 索引号。
         * @return 返回真列
         */
        public int getColumnIndex2(int index) {
            // Returns -1 for an index outside the column index array.
            if (index < colIndexes.length && index >= 0) {
                return colIndexes[index];
            }
            return -1;
        }

        /**
         * 空实现。
         */
        public void recalculate() {

        }

        /**
         * 克隆格子表。
         *
         * @return 克隆对象
         * @throws CloneNotSupportedException 克隆不支持
         */
        public Object clone() throws CloneNotSupportedException {
            // The index arrays are shared with the original, because Object.clone copies fields
            // shallowly. Each slot is cloned separately, so a merged cell that fills several slots
            // becomes several distinct clones.
            BoxCellGrid result = (BoxCellGrid) super.clone();
            result.cells = new BoxCell[rowIndexes.length][colIndexes.length];
            for (int i = 0; i < result.cells.length; i++) {
                for (int j = 0; j < result.cells[i].length; j++) {
                    if (cells[i][j] != null) {
                        result.cells[i][j] = (BoxCell) cells[i][j].clone();
                    }
                }
            }
            return result;
        }

        /**
         * 计算报表页眉页脚中的公式。
         *
         * @param report               当前模板
         * @param createNewCalculator: 是否新建计算器
         */
        private void applyReportHeaderFooter(Report report, boolean createNewCalculator) {
            if (report == null) {
                return;
            }
            // Covers header and footer types 0 through 4, inclusive.
            for (int type = 0; type <= 4; type++) {
                ReportHFProvider header = report.getHeader(type);
                applyHFFormulas(header, createNewCalculator);
                ReportHFProvider footer = report.getFooter(type);
                applyHFFormulas(footer, createNewCalculator);
            }
        }

        private void applyHFFormulas(ReportHFProvider reportHFProvider, boolean createNewCalculator) {
            if (reportHFProvider == null) {
                return;
            }
            int index = 0;
            // Formula elements are replaced in place at the same index, so the list size does not
            // change.
            while (index < reportHFProvider.getLeftList().size()) {
                HFElement hfElement = (HFElement) reportHFProvider.getLeftList().get(index);
                if (hfElement instanceof FormulaHFElement) {
                    HFElement f = evalHFFormula((FormulaHFElement) hfElement, createNewCalculator);
                    reportHFProvider.getLeftList().set(index, f);
                }
                index++;
            }

            index = 0;
            while (index < reportHFProvider.getCenterList().size()) {
                HFElement hfElement = (HFElement) reportHFProvider.getCenterList().get(index);
                if (hfElement instanceof FormulaHFElement) {
                    HFElement f = evalHFFormula((FormulaHFElement) hfElement, createNewCalculator);
                    reportHFProvider.getCenterList().set(index, f);
                }
                index++;
            }

            index = 0;
            while (index < reportHFProvider.getRightList().size()) {
                HFElement hfElement = (HFElement) reportHFProvider.getRightList().get(index);
                if (hfElement instanceof FormulaHFElement) {
                    HFElement f = evalHFFormula((FormulaHFElement) hfElement, createNewCalculator);
                    reportHFProvider.getRightList().set(index, f);
                }
                index++;
            }
        }

        private HFElement evalHFFormula(FormulaHFElement el,
                                        boolean createNewCalculator) {
            if (el == null) {
                return null;
            }

            String content = BaseFormula.getPureFormulaContent(el.getFormulaContent());
            // A new calculator carries only this executor's parameter map and its workbook
            // attribute. Otherwise the shared calculator is used.
            Calculator calculator = createNewCalculator ? Calculator.createCalculator() : CellSheetExecutor.this.calculator;
            if (createNewCalculator) {
                calculator.pushNameSpace(ExecuteParameterMapNameSpace.create(CellSheetExecutor.this.parameterMap));
                calculator.setAttribute(WorkBook.KEY, CellSheetExecutor.this.calculator.getAttribute(WorkBook.KEY));
            }
            Object value;
            try {
                value = calculator.evalValue(content);
            } catch (UtilEvalError exc) {
                // A failed formula is logged and shows as empty text.
                value = StringUtils.EMPTY;
                String error = ("error happens at calculating Report Header\n"
                        + "formula expression is " + content + "\n" + "error message is " + exc.getMessage());
                FineLoggerFactory.getLogger().error(error, exc);
            }
            // 如果value是图片
            if (value instanceof Image) {
                return new ImageHFElement((Image) value);
            } else {
                el.setText(value.toString());
                return el;
            }

        }


        private PageRWorkSheet selectDirectionSheet(PageRWorkSheet sheet, WorkSheetAttr workSheetAttr) {
            // Direction 0 expands by rows and direction 1 by columns. Any other direction leaves
            // the sheet unchanged.
            if (workSheetAttr.getDirection() == 0) {
                return ROW_HELPER.createSheet(sheet, workSheetAttr, this);
            } else if (workSheetAttr.getDirection() == 1) {
                return COLUMN_HELPER.createSheet(sheet, workSheetAttr, this);
            } else {
                return sheet;
            }
        }

        private int findIndexInAxis(int idx, boolean prefer, int[] axisIndexes, int dataCount, int extent) {
            if (idx < 0) {
                // Negative indexes are passed through unchanged.
                return idx;
            }
            int result = idx;
            int k = idx, n = axisIndexes.length;
            // The search starts at position idx, so a match stored before position idx is never
            // found. With prefer true the first match from there wins; otherwise the last one
            // does. When nothing matches, idx itself is returned.
            for (; k < n; k++) {
                if (axisIndexes[k] == idx) {
                    result = k;
                    if (prefer) {
                        break;
                    }
                }
            }
            // Past the data, positions continue one by one after the last stored index. For
            // example, with axisIndexes {0,1,1,2}, dataCount 3, extent 5 and idx 4, the synthetic
            // values are 3 and 4, so the result is 4 + 1 = 5.
            if (axisIndexes.length > 0 && idx >= dataCount) {
                int last = axisIndexes[axisIndexes.length - 1];
                for (int i = 0; i < extent - dataCount; i++) {
                    last++;
                    if (last == idx) {
                        result = axisIndexes.length + i;
                        if (prefer) {
                            break;
                        }
                    }
                }
            }
            return result;
        }

        /**
         * 通过给定的rowIndex, 返回对应的实际数据中的行index.
         *
         * @param rowIndex    根据这个index进行查找.
         * @param minRowIndex 是否取第一个匹配的位置
         * @return 返回的是table中所有的行中的index.
         */
        int findRowIndex(int rowIndex, boolean minRowIndex) {
            // Uses the row count and the float row extent as the limits.
            return findIndexInAxis(rowIndex, minRowIndex, rowIndexes, rowCount, floatRowExtent);
        }

        /**
         * 通过给定的columnIndex, 返回对应的实际数据中的列index.
         *
         * @param columnIndex    根据这个index进行查找.
         * @param minColumnIndex 是否取第一个匹配的位置
         * @return 返回的是table中所有列中的index.
         */
        int findColumnIndex(int columnIndex, boolean minColumnIndex) {
            // Uses the column count and the float column extent as the limits.
            return findIndexInAxis(columnIndex, minColumnIndex, colIndexes, columnCount, floatColumnExtent);
        }

        private void expandCellSpan(BoxCell cell, Actor actor) {
            TemplateCellElement templateCellElement = cell.getBeFrom().get_ce_from();
            int rowSpan = templateCellElement.getRowSpan();
            int columnSpan = templateCellElement.getColumnSpan();
            // Maps the grid position to its index through rowIndexes. For example, startR 3 with
            // rowSpan 2 gives endR 4.
            int startR = rowIndexes[cell.getRow()];// 算上行索引
            int endR = startR + rowSpan - 1;
            int startC = colIndexes[cell.getColumn()];// 算上列索引
            int endC = startC + columnSpan - 1;
            byte extend = templateCellElement.getCellExpandAttr().getExtendable();
            // 纵向扩展
            if (CellExpandAttr.verticalExtendable(extend)) {
                // The helper returns the row span that the cell takes after vertical expansion.
                rowSpan = ROW_HELPER.fillSpanCells(cell, this, startR, endR);
            }
            // 横向扩展
            if (CellExpandAttr.horizontalExtendable(extend)) {
                columnSpan = COLUMN_HELPER.fillSpanCells(cell, this, startC, endC);
            }
            // The spans returned by the helpers must be set on the cell before it is placed into
            // the grid.
            cell.setColumnSpan(columnSpan);
            cell.setRowSpan(rowSpan);
            // 将单元格放到它占据的位置。
            for (int rSpan = 1; rSpan < rowSpan; rSpan++) {
                for (int cSpan = 1; cSpan < columnSpan; cSpan++) {
                    cells[rSpan + cell.getRow()][cSpan + cell.getColumn()] = cell;
                }
            }
            cell.setStyle(templateCellElement.getStyle());
            // 复制可选属性.
            if (templateCellElement instanceof AbstractCellElement) {
                copyOptionalAttributes((AbstractCellElement) templateCellElement, cell, actor);
            }
            // Runs after the style and optional attributes are set on the cell.
            getOperator().box2CellElement(cell, actor, exTool);
        }

        private void copyOptionalAttributes(AbstractCellElement abstractCellElement, BoxCell cell, Actor actor) {
            OptionalAttribute optionalAttribute = abstractCellElement.getOptionalAttributes();
            // The shared empty attribute set has nothing to copy, so the cell keeps its own
            // attributes.
            if (optionalAttribute == SharedOptionalAttribute.EMPTY_ATTR) {
                return;
            }
            try {
                optionalAttribute = actor.cloneOptionalAttribute(optionalAttribute);
                // clone 完成, 然后通过 OptionalAttribute 取出来各个选项.
                CellElementAttribute hyperCellAttr = actor.createHyperCellAttr();
                CellElementAttribute cellGUIAttr = actor.createCellGUIAttr();
                CellElementAttribute widgetAttr = actor.createWidgetAttr();
                if (widgetAttr != null) {
                    Widget attr = (Widget) optionalAttribute.get(widgetAttr);
                    if (attr != null) {
                        optionalAttribute = copyOptionalAttribute(optionalAttribute);
                        optionalAttribute.put(widgetAttr, attr.clone());
                    }
                }

                // 计算超链列表
                NameJavaScriptGroup nameJavaScriptGroup = (NameJavaScriptGroup) optionalAttribute.get(hyperCellAttr);
                if (nameJavaScriptGroup != null) {
                    optionalAttribute = copyOptionalAttribute(optionalAttribute);
                    NameJavaScriptGroup ll = (NameJavaScriptGroup) nameJavaScriptGroup.clone();
                    // Each cell gets its own clone of the hyperlink group, analysed at this cell's
                    // position.
                    ll.analyzeCorrelative(calculator, exTool, ColumnRow.valueOf(cell.getColumn(), cell.getRow()));
                    optionalAttribute.put(hyperCellAttr, ll);
                }

                // tooltips && fileName
                CellGUIAttr attr = (CellGUIAttr) optionalAttribute.get(cellGUIAttr);
                if (hasTooltipOrFileName(attr)) {
                    optionalAttribute = copyOptionalAttribute(optionalAttribute);
                    CellGUIAttr a2 = (CellGUIAttr) attr.clone();
                    if (StringUtils.isNotEmpty(a2.getTooltipText())) {
                        // Only the tooltip is rendered as a template here. The file name is stored
                        // as it stands.
                        String tooltip = TemplateUtils.renderTpl(calculator, a2.getTooltipText());
                        a2.setTooltipText(tooltip);
                    }
                    optionalAttribute.put(cellGUIAttr, a2);
                }
                ((AbstractCellElement) cell).setOptionalAttributes(optionalAttribute);
            } catch (CloneNotSupportedException e) {
                // If cloning fails, the error is logged and the cell's optional attributes are not
                // replaced.
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }

        private boolean hasTooltipOrFileName(CellGUIAttr guiAttr) {
            return guiAttr != null && (StringUtils.isNotEmpty(guiAttr.getTooltipText()) || StringUtils.isNotEmpty(guiAttr.getFileName()));
        }
    }

    /**
     * Two keys are equal only when they hold the very same provider and cell element instances.
     */
    private class CellKey {

        BoxCEProvider boxProvider;
        TemplateCellElement cellElement;

        public CellKey(BoxCEProvider boxProvider, TemplateCellElement cellElement) {
            this.boxProvider = boxProvider;
            this.cellElement = cellElement;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            CellKey d = (CellKey) o;

            // Compares by identity. hashCode stays consistent with this because identical objects
            // have equal hash codes.
            return boxProvider == d.boxProvider && cellElement == d.cellElement;
        }

        @Override
        public int hashCode() {
            int result = (boxProvider != null ? boxProvider.hashCode() : 0);
            result = 31 * result + (cellElement != null ? cellElement.hashCode() : 0);
            return result;
        }
    }
}
