package com.fr.report.core.expand;

import com.fr.base.CustomConfig;
import com.fr.calculate.cell.BoxCEProvider;
import com.fr.form.ui.WaterMark;
import com.fr.general.GeneralUtils;
import com.fr.general.PageCalRelationRuntimeException;
import com.fr.interruption.CalculationScene;
import com.fr.interruption.Condition;
import com.fr.interruption.Conditions;
import com.fr.log.FineLoggerFactory;
import com.fr.performance.anno.Monitor;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.cell.AbstractCellElement;
import com.fr.report.cell.cellattr.CellExpandAttr;
import com.fr.report.cell.cellattr.core.attribute.WriteCellElementAttribute;
import com.fr.report.cellcase.SheetExecutorCellCase;
import com.fr.report.core.sheet.FamilyMemberAction;
import com.fr.report.core.sheet.SheetExecutor;
import com.fr.report.report.ResultECReport;
import com.fr.report.stable.fun.Actor;
import com.fr.report.worksheet.AbstractResECWorkSheet;
import com.fr.report.worksheet.WorkSheet;
import com.fr.script.CurrentValueNameSpace;
import com.fr.stable.ArrayUtils;
import com.fr.stable.ColumnRow;
import com.fr.stable.Primitive;
import com.fr.stable.StableUtils;
import com.fr.stable.UtilEvalError;
import com.fr.stable.monitor.MemoryHelper;
import com.fr.stable.script.ColumnRowLocation;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Monitor(key = "se")
@EnableMetrics
public class CellSheetExecutor extends SheetExecutor {


    private int rowCount;

    private int columnCount;

    private BoxSlot[][] boxGrid = null;


    @Override
    public void iterateFamilyMembers(BoxCEProvider cell, FamilyMemberAction action) {
        GenealogyNode boxgs = getFamilyMember(cell.getBeFrom());
        List bes = boxgs.children;
        // A node without children is treated as having none to visit.
        int len = bes == null ? 0 : bes.size();
        for (int i = 0; i < len; i++) {
            iterateFamilyMemberAt(cell, action, bes, i);
        }
    }

    private void iterateFamilyMemberAt(BoxCEProvider cell, FamilyMemberAction action, List bes, int i) {
        GenealogyNode current = (GenealogyNode) bes.get(i);
        List<LinkedBoxElement> result = getCellOrEmpty(current.cell.getColumn(), current.cell.getRow(), false).getElementList();
        int len1 = result.size();
        for (int j = 0; j < len1; j++) {
            iterateMember(cell, action, result, j);
        }
    }

    private void iterateMember(BoxCEProvider cell, FamilyMemberAction action, List<LinkedBoxElement> result, int j) {
        LinkedBoxElement lbe = result.get(j);
        // Only groups whose left or up parent is this exact cell are passed to the action.
        if (lbe.leftPE == cell || lbe.upPE == cell) {
            List cells = lbe.cells;
            if (cells != null) {
                action.runArray(cells);
            }
        }
    }

    private BoxSlot getCellOrEmpty(ColumnRow cr, boolean exe) {
        return getCellOrEmpty(cr.column, cr.row, exe);
    }

    private BoxSlot getCellOrEmpty(int column, int row, boolean exe) {
        BoxSlot bs = null;
        BoxSlot[][] lbes = boxGrid;
        if (isValidCell(column, row)) {
            bs = lbes[row][column];
        }

        // With exe false, a missing or out-of-range slot gives a fresh empty BoxSlot that is not
        // stored in the grid. With exe true the caller gets null.
        if (bs == null && !exe) {
            return new BoxSlot(new ArrayList<>(), null);
        }
        return bs;
    }

    /**
     * Bounds are checked against rowCount and columnCount, not against the array itself.
     */
    private boolean isValidCell(int column, int row) {
        return row < rowCount && row >= 0 && column < columnCount && column >= 0;
    }

    private void evaluateWaterMark(BoxCell cell) {
        if (cell instanceof AbstractCellElement) {
            Object obj = ((AbstractCellElement) cell).getOptionalAttributes().get(WriteCellElementAttribute.WIDGET);
            if (null != obj && obj instanceof WaterMark) {
                WaterMark wm = (WaterMark) obj;
                wm.setWaterMark(GeneralUtils.objectToString(evaluateWaterMarkFormula(wm.getWaterMark(), cell.getValue())));
            }
        }
    }

    private Object evaluateWaterMarkFormula(String f, Object v) {
        if (!StableUtils.canBeFormula(f)) {
            return f;
        }
        // The current value is visible to the formula only while it is evaluated. The finally
        // block removes the namespace even when evaluation fails.
        CurrentValueNameSpace currentValue = new CurrentValueNameSpace(v);
        this.calculator.pushNameSpace(currentValue);
        try {
            // Drops the first character, the formula marker accepted by canBeFormula.
            return this.calculator.evalValue(f.substring(1));
        } catch (PageCalRelationRuntimeException pcrre) {
            return Primitive.ERROR_VALUE.toString();
        } catch (UtilEvalError e) {
            FineLoggerFactory.getLogger().error("Calculate Formula Error, " + f + " : " + e.getMessage(), e);
            return f;
        } finally {
            this.calculator.removeNameSpace(currentValue);
        }
    }

    private class FamilyRangeBuilder {
        private ColumnRow anchor;
        private ColumnRowLocation fromLocation;
        private ColumnRowLocation toLocation;
        private Map lookupMap;
        private List fromList;
        private List toList;
        private List resultList;
        private List<LinkedBoxElement> members;
        private int resultIndex;

        public FamilyRangeBuilder(ColumnRow anchor, ColumnRowLocation fromLocation, ColumnRowLocation toLocation, Map lookupMap, List fromList, List toList) {
            this.anchor = anchor;
            this.fromLocation = fromLocation;
            this.toLocation = toLocation;
            this.lookupMap = lookupMap;
            this.fromList = fromList;
            this.toList = toList;
        }

        public List getResultList() {
            return resultList;
        }

        public List<LinkedBoxElement> getMembers() {
            return members;
        }

        public int getResultIndex() {
            return resultIndex;
        }

        public FamilyRangeBuilder compute() {
            this.resultList = new ArrayList();
            this.resultIndex = 0;
            int[] fromIdxes;
            int[] toIdxes;
            // With both sides ALL, every member of the anchor is taken and resultIndex stays 0.
            if (fromLocation == ColumnRowLocation.ALL && toLocation == ColumnRowLocation.ALL) {
                members = cc_be_list_all(this.anchor);
            } else if (fromLocation != ColumnRowLocation.ALL && toLocation == ColumnRowLocation.ALL) {
                // computeResultIndexes must return a non-empty array, since its last element is
                // read.
                fromIdxes = computeResultIndexes(fromLocation, lookupMap, fromList);
                // The from side trims the anchor's member list from the head. The to side trims
                // from the tail.
                members = cc_be_array_from_one_side(fromIdxes, cc_be_list_all(this.anchor), true);
                resultIndex = fromIdxes[fromIdxes.length - 1];
            } else if (fromLocation == ColumnRowLocation.ALL && toLocation != ColumnRowLocation.ALL) {
                toIdxes = computeResultIndexes(toLocation, lookupMap, toList);
                members = cc_be_array_from_one_side_trackFromTail(toIdxes, cc_be_list_all(this.anchor), false);
                resultIndex = toIdxes[toIdxes.length - 1];
            } else {
                fromIdxes = computeResultIndexes(fromLocation, lookupMap, fromList);
                toIdxes = computeResultIndexes(toLocation, lookupMap, toList);
                members = cc_be_array_from_one_side(fromIdxes, cc_be_list_all(this.anchor), true);
                members = cc_be_array_from_one_side_trackFromTail(toIdxes, members, false);
                resultIndex = fromIdxes[fromIdxes.length - 1];
                // With both sides bounded, the from side's last index wins unless it is 0; then
                // the to side's is used.
                resultIndex = resultIndex == 0 ? toIdxes[toIdxes.length - 1] : resultIndex;
            }

            return this;
        }
    }

    @Monitor(key = "box2d")
    public final class BoxCellGrid implements SheetExecutorCellCase {

        private static final long serialVersionUID = 1L;
        int[] rowIndexes;
        int[] colIndexes;

        private BoxCell[][] cells;

        private List pending = new ArrayList();

        BoxCellGrid(int rows, int cols) {
            // At the start each slot maps to itself. rowIndexes[i] and colIndexes[i] record which
            // template row or column a grid slot came from.
            rowIndexes = new int[rows];
            for (int row = 0; row < rows; row++) {
                rowIndexes[row] = row;
            }

            colIndexes = new int[cols];
            for (int col = 0; col < cols; col++) {
                colIndexes[col] = col;
            }

            cells = new BoxCell[rows][cols];
        }

        public int[] getRowIndexes() {
            return rowIndexes;
        }

        public int[] getColIndexes() {
            return colIndexes;
        }

        public BoxCell[][] getCells() {
            return cells;
        }

        public BoxCell getCell(int row, int col) {
            // Out-of-range reads return null instead of throwing.
            return isCellIndexValid(row, col) ? cells[row][col] : null;
        }

        private boolean isCellIndexValid(int row, int col) {
            return row >= 0 && row < cells.length && col >= 0 && col < cells[row].length;
        }

        public BoxCell setCell(BoxCell cell, int row, int col) {
            // The cell's coordinates are always updated. It is stored only when the position
            // passes isSetIndexValid.
            cell.setColumn(col);
            cell.setRow(row);

            if (isSetIndexValid(row, col)) {
                cells[row][col] = cell;
            }
            return cell;
        }

        private boolean isSetIndexValid(int row, int col) {
            return row >= 0 && row < cells.length && col < cells[0].length;
        }

        private BoxCell nailCell(List bcs, int index, int col) {
            BoxCell bc = getOperator().nail(bcs, index, col, boxFactory);
            // The nailed cell becomes the only cell of its source element. Children whose left or
            // up parent was any cell of that same source are repointed to it.
            bc.getBeFrom().cells = new ArrayList();
            bc.getBeFrom().cells.add(bc);
            bc.setColumn(col);
            bc.setRow(index);
            if (bc.getBeFrom().children != null) {
                for (int i = 0; i < bc.getBeFrom().children.length; i++) {
                    LinkedBoxElement lbe = bc.getBeFrom().children[i];
                    if (lbe.leftPE instanceof BoxCell && ((BoxCell) lbe.leftPE).getBeFrom() == bc.getBeFrom()) {
                        lbe.setLeftPE(bc);
                    }

                    if (lbe.upPE instanceof BoxCell && ((BoxCell) lbe.upPE).getBeFrom() == bc.getBeFrom()) {
                        lbe.setUpPE(bc);
                    }
                }
            }
            // Stored without a bounds check, so index and col must lie inside the grid.
            cells[index][col] = bc;
            return bc;
        }

        /**
         * @param list 插入行区间，item4个int元素分别表示插入到第几行（从0计），插入区域开始（包括），结束（包括），复制次数。 insert rows
         */
        protected void insertRowRanges(List list) {
            int[][] rowList = (int[][]) (int[][]) list.toArray(new int[list.size()][]);

            int sum = 0;
            Condition condition = Conditions.get(CalculationScene.BOX2DROW);
            for (int i = 0; i < rowList.length; i++) {
                // Each entry adds (end - start + 1) * times rows. For example, {5, 2, 3, 4} adds 2
                // * 4 = 8 rows.
                sum += (rowList[i][2] - rowList[i][1] + 1) * rowList[i][3];
            }
            int[] oldRowIndexes = rowIndexes;
            rowIndexes = new int[oldRowIndexes.length + sum];
            BoxCell[][] oldCells = cells;
            cells = new BoxCell[oldCells.length + sum][];

            int index1 = 0;
            int index2 = 0;
            // Entries must be sorted by insertion row, ascending. index2 only moves forward, so an
            // earlier entry after a later one would give a negative copy length.
            for (int k = 0; k < rowList.length; k++) {
                int[] is = rowList[k];
                System.arraycopy(oldRowIndexes, index2, rowIndexes, index1, is[0] - index2);
                while (index2 < is[0]) {
                    // Existing rows are moved by reference, and their cells get their new row
                    // number.
                    cells[index1] = oldCells[index2];
                    for (int i = 0; i < cells[index1].length; i++) {
                        if (cells[index1][i] != null) {
                            cells[index1][i].setRow(index1);
                        }
                    }
                    index1++;
                    index2++;
                }
                for (int j = 0; j < is[3]; j++) {
                    for (int i = is[1]; i <= is[2]; i++) {
                        // A copied slot keeps the template row of its source. Its cells stay empty
                        // until filled later.
                        rowIndexes[index1] = oldRowIndexes[i];
                        cells[index1] = new BoxCell[colIndexes.length];
                        this.checkInterrupt(index1, condition);
                        index1++;
                    }
                }
            }
            System.arraycopy(oldRowIndexes, index2, rowIndexes, index1, oldRowIndexes.length - index2);
            // Moves the rows after the last insertion point to the end of the new grid.
            fillRowsFrom(oldRowIndexes, oldCells, index1, index2);
        }

        private void checkInterrupt(int index1, Condition<Integer> condition) {
            // 0x1ff masks the low nine bits, so memory is checked only when the index is 0, 512,
            // 1024 and so on.
            if ((index1 & 0x1ff) == 0) {
                condition.setMetric(cells.length);
                MemoryHelper.getMemoryAlarmProcessor().interruptIfConditionMet(condition);
            }
        }

        private void fillRowsFrom(int[] oldRowIndexes, BoxCell[][] oldCells, int startRow, int srcStart) {
            Condition condition = Conditions.get(CalculationScene.BOX2DROW);
            while (srcStart < oldRowIndexes.length) {
                cells[startRow] = oldCells[srcStart];
                for (int i = 0; i < cells[startRow].length; i++) {
                    if (cells[startRow][i] != null) {
                        cells[startRow][i].setRow(startRow);
                    }
                }
                this.checkInterrupt(startRow, condition);
                startRow++;
                srcStart++;
            }
        }

        /**
         * @param index       插入位置（行） insert row
         * @param rowIndexes2 插入的行索引
         * @param times       复制次数
         */
        protected int insertRows(int index, int[] rowIndexes2, int times) {

            int len = rowIndexes2.length * times;
            int[] rowIndexTmp = rowIndexes;
            rowIndexes = new int[rowIndexTmp.length + (len)];
            System.arraycopy(rowIndexTmp, 0, rowIndexes, 0, index);
            for (int i = 0; i < times; i++) {
                System.arraycopy(rowIndexes2, 0, rowIndexes, index + (i * rowIndexes2.length), rowIndexes2.length);
            }
            System.arraycopy(rowIndexTmp, index, rowIndexes, index + (len), rowIndexTmp.length - index);

            Condition condition = Conditions.get(CalculationScene.BOX2DROW);
            BoxCell[][] boxCells = cells;
            cells = new BoxCell[boxCells.length + (len)][];
            //插入到index前的，直接复制过来  + index后的，先给个null占位
            System.arraycopy(boxCells, 0, cells, 0, index);
            int endIndex = index + (len);
            for (int i1 = index; i1 < endIndex; i1++) {
                this.checkInterrupt(index, condition);
                cells[i1] = new BoxCell[colIndexes.length];
            }
            System.arraycopy(boxCells, index, cells, index + (len), boxCells.length - index);
            // Checks once more after the new rows are allocated, using the final row count.
            condition.setMetric(cells.length);
            MemoryHelper.getMemoryAlarmProcessor().interruptIfConditionMet(condition);
            //插入区之后的单元格行号下移
            List isProcessed = new ArrayList();
            for (int i2 = index + len, len1 = rowIndexes.length; i2 < len1; i2++) {
                for (int k = 0, len2 = cells[i2].length; k < len2; k++) {
                    if (cells[i2][k] != null) {
                        if (cells[i2][k].getRowSpan() > 1) {
                            if (cells[i2][k].getRow() >= index) {
                                // A cell spanning several rows sits in every slot it covers. It is
                                // moved only once, from the slot where it starts (old row == i2 -
                                // len, column == k). Spanning cells that start above the insertion
                                // point keep their row.
                                if (!isProcessed.contains(cells[i2][k]) && cells[i2][k].getRow() == i2 - len && cells[i2][k].getColumn() == k) {
                                    cells[i2][k].setRow(cells[i2][k].getRow() + len);
                                    isProcessed.add(cells[i2][k]);
                                }
                            }
                        } else {
                            // A single-row cell takes its new slot index as its row.
                            cells[i2][k].setRow(i2);
                        }
                    }
                }
            }

            // Returns the length of one copy, not the number of slots added. Inserting 2 rows 3
            // times adds 6 slots but returns 2.
            return rowIndexes2.length;
        }

        /**
         * @param list 插入列区间，item4个int元素分别表示插入到第几列（从0计），插入区域开始（包括），结束（包括），复制次数。 copy column group
         */
        protected void insertColumnRanges(List list) {
            int[][] colList = (int[][]) (int[][]) list.toArray(new int[list.size()][]);

            Condition condition = Conditions.get(CalculationScene.BOX2DCOL);
            int sum = 0;
            for (int i = 0; i < colList.length; i++) {
                sum += (colList[i][2] - colList[i][1] + 1) * colList[i][3];
            }
            int[] oldColIndexes = colIndexes;
            colIndexes = new int[oldColIndexes.length + sum];

            int index1 = 0;
            int index2 = 0;
            for (int k = 0; k < colList.length; k++) {
                int[] is = colList[k];
                System.arraycopy(oldColIndexes, index2, colIndexes, index1, is[0] - index2);
                // Unlike the row version, the column position is advanced arithmetically because
                // only index arrays are copied here.
                index1 += is[0] - index2;
                index2 = is[0];
                for (int j = 0; j < is[3]; j++) {
                    for (int i = is[1]; i <= is[2]; i++) {
                        colIndexes[index1] = oldColIndexes[i];
                        index1++;
                    }
                    this.checkInterrupt(index1, condition);
                }
            }

            System.arraycopy(oldColIndexes, index2, colIndexes, index1, oldColIndexes.length - index2);
            rebuildColumns(colList, sum, oldColIndexes);
        }

        private void rebuildColumns(int[][] colList, int sum, int[] oldColIndexes) {
            Condition condition = Conditions.get(CalculationScene.BOX2DCOL);
            for (int i = 0; i < cells.length; i++) {
                BoxCell[] oldCells = cells[i];
                cells[i] = new BoxCell[oldColIndexes.length + sum];

                int index1 = 0;
                int index2 = 0;
                for (int k = 0; k < colList.length; k++) {
                    int[] is = colList[k];
                    while (index2 < is[0]) {
                        cells[i][index1] = oldCells[index2];
                        if (cells[i][index1] != null) {
                            cells[i][index1].setColumn(index1);
                        }
                        index1++;
                        index2++;
                    }
                    //is[3]用来设置复制次数
                    index1 += is[3] * (is[2] - is[1] + 1);
                }

                while (index2 < oldCells.length) {
                    cells[i][index1] = oldCells[index2];
                    if (cells[i][index1] != null) {
                        cells[i][index1].setColumn(index1);
                    }
                    this.checkInterrupt(index1, condition);
                    index1++;
                    index2++;
                }
            }
        }


        /**
         * @param index      插入位置（列） copy columns
         * @param rowIndexes 插入的列索引
         */
        protected int insertColumns(int index, int[] rowIndexes) {
            int[] rowIndexes2 = rowIndexes;

            int len = rowIndexes2.length;
            int[] colIndexesTmp = colIndexes;
            colIndexes = new int[colIndexesTmp.length + len];

            System.arraycopy(colIndexesTmp, 0, colIndexes, 0, index);
            System.arraycopy(rowIndexes2, 0, colIndexes, index, len);
            System.arraycopy(colIndexesTmp, index, colIndexes, index + len, colIndexesTmp.length - index);

            for (int i = 0; i < cells.length; i++) {
                BoxCell[] os = cells[i];
                cells[i] = new BoxCell[colIndexesTmp.length + len];

                System.arraycopy(os, 0, cells[i], 0, index);
                System.arraycopy(os, index, cells[i], index + len, os.length - index);

                int temp = 0;
                for (int j = index + len, n = cells[i].length; j < n; j++) {
                    BoxCell bc = cells[i][j];
                    if (bc != null) {
                        CellExpandAttr expand = bc.getCellExpandAttr();
                        if (expand != null &&
                                expand.getDirection() == 2 &&
                                !(expand.getLeftParentColumnRow() != null ||
                                        expand.getUpParentColumnRow() != null ||
                                        expand.isUpParentDefault() ||
                                        expand.isLeftParentDefault())) {

                            //扩展方向为2且没有父格设置的单元格保持原列号
                            continue;
                        }
                        // Every slot of a merged cell is set to its first slot. With span 3 in
                        // slots 7, 8 and 9, temp becomes 1, 2, 3 and the column is 7 each time;
                        // then temp resets.
                        if (bc.getColumnSpan() > 1) {
                            if (bc.getColumn() >= index) {
                                temp = temp + 1;
                                int value = bc.getColumnSpan();
                                if (temp <= value) {
                                    bc.setColumn(j + 1 - temp);
                                }
                                if (temp == value) {
                                    temp = 0;
                                }
                            }
                        } else {
                            bc.setColumn(j);
                        }
                    }
                }
            }

            // Returns the number of columns inserted.
            return rowIndexes.length;
        }

        ResultECReport createResultReport(WorkSheet ws, Actor actor) {
            AbstractResECWorkSheet rews = actor.createResultECWorkSheet(CellSheetExecutor.this);

            try {
                // The result sheet gets everything except the cells. A clone failure is rethrown
                // unchecked.
                ws.cloneWithoutCellCase(rews);
            } catch (CloneNotSupportedException e) {
                throw new RuntimeException(e);
            }
            rews = prepareResultSheet(rews, ws, actor, false);
            // The cache size comes from the custom configuration.
            actor.cacheCellElement(rews, CustomConfig.getInstance().getCellcaseCacheSize(), 1, false);
            return rews;
        }
    }

    private static void checkLicenseObject() {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        Method[] methods = license.getClass().getMethods();
        String[] names = new String[]{
                "signature", "deadline", "companyName", "projectName", "templateEncryptionKey"
        };
        for (int i = 0; i < methods.length; i++) {
            Method m = methods[i];
            String name = m.getName();
            // The test is on names only, so a method counts whatever its parameters or return
            // type.
            if (!name.equals("getJSONObject") && (name.startsWith("is")
                    || name.startsWith("get")
                    || name.startsWith("max")
                    || ArrayUtils.contains(names, name))
                    && !Modifier.isNative(m.getModifiers())) {
                // Every public method of the licence class, inherited ones included, whose name
                // starts with "is", "get" or "max" or is one of the listed names must be native,
                // or this throws. "getJSONObject" is the only exception. Object.getClass passes
                // because it is native.
                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
            }
        }
    }

}
