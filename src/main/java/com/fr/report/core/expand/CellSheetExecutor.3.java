package com.fr.report.core.expand;
import com.fr.base.Parameter;
import com.fr.base.TemplateUtils;
import com.fr.base.core.KV;
import com.fr.cache.list.IntList;
import com.fr.general.FArray;
import com.fr.general.PageCalObj;
import com.fr.general.PageCalRelationRuntimeException;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.interruption.CalculationScene;
import com.fr.interruption.Condition;
import com.fr.interruption.Conditions;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.performance.PerformanceManager;
import com.fr.performance.anno.Monitor;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.report.ExtraReportClassManager;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.cell.cellattr.CellExpandAttr;
import com.fr.report.cell.cellattr.core.ResultSubReport;
import com.fr.report.cell.cellattr.core.RichChar;
import com.fr.report.cell.cellattr.core.RichText;
import com.fr.report.cell.cellattr.core.SubReport;
import com.fr.report.cell.cellattr.core.group.DSColumn;
import com.fr.report.cell.cellattr.core.group.Group;
import com.fr.report.core.Cell;
import com.fr.report.core.ExceptionLocate;
import com.fr.report.core.SheetIndex;
import com.fr.report.core.sheet.SheetExecutor;
import com.fr.report.elementcase.TemplateElementCase;
import com.fr.report.fun.CellValueProvider;
import com.fr.report.xml.Calculable;
import com.fr.restriction.MemoryAlarmException;
import com.fr.script.Calculator;
import com.fr.script.CalculatorMap;
import com.fr.script.CurrentValueNameSpace;
import com.fr.stable.ArrayUtils;
import com.fr.stable.ColumnRow;
import com.fr.stable.DeathCycleException;
import com.fr.stable.FormulaProvider;
import com.fr.stable.Primitive;
import com.fr.stable.StringUtils;
import com.fr.stable.UtilEvalError;
import com.fr.stable.monitor.MemoryHelper;
import com.fr.stable.script.CalculatorKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Monitor(key = "se")
@EnableMetrics
public class CellSheetExecutor extends SheetExecutor {
    private TemplateElementCase elementCase;
    private GenealogyNode[][] cellFamily;
    private BoxSlot[][] boxGrid;
    private boolean[][] calculatedFlags;
    private Set<ColumnRow> cellRefs = new HashSet<ColumnRow>();
    private BoxFactory boxFactory;

    private long calcStartTime = 0L;
    private static final CalculatorKey CURRENT_EXECUTOR_KEY;
    public static final CalculatorKey PE_CC_LIST;
    private static final CalculatorKey BE_CC_SET_KEY;
    public static final CalculatorKey BE_CC_ROWS_MAP;

    /**
     * Returns the slot for this cell, creating parent slots first so the new box element can be
     * linked under its parents' first box element. Results are cached in boxGrid by row and
     * column, so each grid position is built once.
     */
    private BoxSlot resolveCellResult(GenealogyNode cell) {
        if (cell == null) {
            return null;
        }
        TemplateCellElement cellElement = cell.cellElement;
        BoxSlot exsited = boxGrid[cellElement.getRow()][cellElement.getColumn()];
        if (exsited != null) {
            return exsited;
        }

        LinkedBoxElement leftPE = null;
        LinkedBoxElement upPE = null;
        int leftIndex = -1;
        int upIndex = -1;

        if (cell.leftParent != null) {
            // Recursion ends at cells with no parents; the parent slot always exists after this
            // call, because it is either cached or created.
            BoxSlot leftCRT = resolveCellResult(cell.leftParent);
            leftPE = (LinkedBoxElement) leftCRT.getBoxElementList().get(0);
            leftIndex = cell.leftParent.children.indexOf(cell);
        }
        if (cell.upParent != null) {
            BoxSlot upCRT = resolveCellResult(cell.upParent);
            upPE = (LinkedBoxElement) upCRT.getBoxElementList().get(0);
            // The up index uses lastIndexOf while the left index uses indexOf, so a child listed
            // more than once is attached at different positions in the two parents.
            upIndex = cell.upParent.children.lastIndexOf(cell);
        }

        LinkedBoxElement be = boxFactory.createBE(leftPE, upPE);

        List<LinkedBoxElement> oskl = new ArrayList<LinkedBoxElement>();
        oskl.add(be);
        // The slot goes into the grid before the parents' children arrays are filled, so a later
        // lookup of this position returns this slot.
        BoxSlot boxSlot = boxGrid[cellElement.getRow()][cellElement.getColumn()] = new BoxSlot(oskl, cellElement);
        boxSlot.bindElementCase(elementCase);

        if (cell.children != null) {
            // Sized to match the template children, so each child can fill its own position by its
            // index in the parent's children list.
            be.children = new LinkedBoxElement[cell.children.size()];
        }
        if (leftPE != null) {
            // The parent's children array is non-null here, because this cell appears in that
            // parent's children list.
            leftPE.children[leftIndex] = be;
        }
        if (upPE != null) {
            upPE.children[upIndex] = be;
        }

        return boxSlot;
    }


    /**
     * Computes one template cell after its left and up parents. Each cell runs once: a cell that
     * is already flagged returns at once.
     */
    @Monitor(key = "calculate-each-cell-element")
    @ExceptionLocate
    private void calculateCellElement(@Cell final TemplateCellElement cellElement, boolean forceExpandSuccess, @SheetIndex int sheetIndex) {
        if (cellElement == null) {
            return;
        }
        if (calculatedFlags[cellElement.getRow()][cellElement.getColumn()]) {
            return;
        }

        for (CellValueProvider provider : (Set<CellValueProvider>) (Set) ExtraReportClassManager.getInstance()
                .getArray("CellValueProvider")) {
            cellElement.setValue(provider.process(cellElement.getValue(), this.calculator));
        }

        ColumnRow cellColumnRow = ColumnRow.valueOf(cellElement.getColumn(), cellElement.getRow(), cellElement.getColumnSpan(), cellElement.getRowSpan());

        // cellRefs holds the cells on the current recursion path. Meeting one again means the
        // parent chain leads back to itself.
        checkDeathCycle(cellColumnRow);
        cellRefs.add(cellColumnRow);

        List<Parameter> parameterList = new ArrayList<Parameter>();
        collectHighlightParams(cellElement, parameterList);
        // Highlight parameters are applied before the parents are computed, so they are in place
        // when the parents' values are evaluated.
        applyParameterValues(parameterList);
        parameterList.clear();

        GenealogyNode cell = cellFamily[cellElement.getRow()][cellElement.getColumn()];
        if (cell != null) {
            if (cell.leftParent != null) {
                calculateCellElement(cell.leftParent.cellElement, forceExpandSuccess, sheetIndex);
            }
            if (cell.upParent != null) {
                calculateCellElement(cell.upParent.cellElement, forceExpandSuccess, sheetIndex);
            }
        }

        BoxSlot lastResult = getCellOrEmpty(cellColumnRow, false);

        doCalculate(forceExpandSuccess, cellColumnRow, lastResult.getBoxElementList(),
                (List) calculator.getAttribute(BE_CC_SET_KEY),
                (LinkedList) calculator.getAttribute(PE_CC_LIST),
                (CellSheetExecutor) calculator.getAttribute(CURRENT_EXECUTOR_KEY));

        // The cell leaves the path and is flagged only after doCalculate returns. If calculation
        // throws, the cell is not marked as calculated.
        cellRefs.remove(cellColumnRow);
        calculatedFlags[cellColumnRow.row][cellColumnRow.column] = true;
    }

    private void checkDeathCycle(ColumnRow cellColumnRow) {
        if (cellRefs.contains(cellColumnRow)) {
            // The set already holds this cell, so the message lists every cell on the path,
            // including the repeated one.
            cellRefs.add(cellColumnRow);
            throw new DeathCycleException(calculator,
                    InterProviderFactory.getProvider().getLocText("Fine-Engine_NS_Exception_DeathCircle") +
                            cellRefs,
                    InterProviderFactory.getFrontProvider().getLocText("Fine-Engine_NS_Exception_DeathCircle") +
                            cellRefs);
        }
    }

    @Monitor(key = "docal")
    private void doCalculate(boolean forceExpandSuccess, ColumnRow cellColumnRow,
                             List<LinkedBoxElement> oskl, List oldResults,
                             LinkedList be_pe_list, CellSheetExecutor currentExec) {
        if (PerformanceManager.isUsePerformanceRecorder()) {
            long start = System.nanoTime();
            calculateBoxes(oskl, oldResults, be_pe_list, currentExec);
            long end = System.nanoTime();
            PerformanceManager.getRecorder().recordCellCalculateTime(cellColumnRow.toString(), end - start);
        } else {
            calculateBoxes(oskl, oldResults, be_pe_list, currentExec);
        }
        // The box element relations are refreshed only when expansion is not forced.
        if (!forceExpandSuccess) {
            refresh_be_array_relation(oskl);
        }
    }

    /**
     * Expands every box element of the cell and checks the memory alarm as result counts grow. The
     * metric passed is the running total, not the growth since the last check.
     */
    private void calculateBoxes(List<LinkedBoxElement> oskl, List oldResults,
                                LinkedList be_pe_list, CellSheetExecutor currentExec) {
        Condition cc = Conditions.get(CalculationScene.BECAL);
        Condition objCc = Conditions.get(CalculationScene.HUGE_OBJECTS);

        int currentObjCount = 0;
        int lastObjCount = 0;
        long currentCellCount = 0;
        long lastCellCount = 0;
        final int osklLen = oskl.size();
        for (int i = 0; i < osklLen; i++) {
            LinkedBoxElement be = oskl.get(i);
            List<BoxCell> newResults = be.cc_ce_array(calculator, oldResults, be_pe_list, currentExec);
            if (newResults != null) {
                currentObjCount += newResults.size();
                for (BoxCell cell : newResults) {
                    currentCellCount += cell.measure();
                }
            }
            // Fires after more than 8191 new result objects. For example, it fires at totals of
            // 8192, 16384 and so on when each step adds one object.
            if (currentObjCount - lastObjCount > (1 << 13) - 1) {
                lastObjCount = currentObjCount;
                cc.setMetric(lastObjCount);
                MemoryHelper.getMemoryAlarmProcessor().interruptIfConditionMet(cc);
            }

            // The same rule applies to the summed cell measure, with a threshold of 16777215
            // units.
            if (currentCellCount - lastCellCount > (1 << 24) - 1) {
                lastCellCount = currentCellCount;
                objCc.setMetric(lastCellCount);
                MemoryHelper.getMemoryAlarmProcessor().interruptIfConditionMet(objCc);
            }
        }
    }

    public GenealogyNode getCellFamilyMember(int col, int row) {
        return cellFamily[row][col];
    }

    @Monitor(key = "sort-after-calculate")
    private void sortAfterCalculate(TemplateCellElement cellElement) {
        if (cellElement == null) {
            return;
        }
        CellExpandAttr attr = cellElement.getCellExpandAttr();
        String formula = attr.getSortFormula();
        // A leading "=" is stripped, so "=A1" is evaluated as "A1". A bare "=" becomes blank and
        // sorting is skipped.
        if (formula != null && formula.startsWith("=")) {
            formula = formula.substring(1);
        }
        if (StringUtils.isBlank(formula)) {
            return;
        }
        BoxSlot boxSlot = getCellOrEmpty(cellElement.getColumn(), cellElement.getRow(), false);

        sortExpandedCells(attr, formula, boxSlot.getBoxElementList());
    }

    /**
     * Sorts the result cells inside each box element by the value of the sort formula. Box
     * elements with zero or one cell are left as they are.
     */
    private void sortExpandedCells(CellExpandAttr attr, String formula, List<LinkedBoxElement> oskl) {
        if (oskl.isEmpty()) {
            return;
        }
        final int osklLen = oskl.size();

        for (int i = 0; i < osklLen; i++) {
            LinkedBoxElement be = oskl.get(i);
            List<BoxCell> box_cell_array = be.boxCells;
            if (box_cell_array == null || box_cell_array.size() <= 1) {
                continue;
            }
            KeyedCell[] keyedCells = new KeyedCell[box_cell_array.size()];
            LinkedList be_pe_list = (LinkedList) calculator.getAttribute(PE_CC_LIST);
            CurrentValueNameSpace nameSpace = new CurrentValueNameSpace(null);
            calculator.pushNameSpace(nameSpace);
            final int box_size = box_cell_array.size();
            for (int j = 0; j < box_size; j++) {
                Object sortKey = null;
                // Each cell is pushed as the current cell while its key is evaluated. The finally
                // block pops it so the shared list is restored, even when evaluation fails.
                be_pe_list.add(box_cell_array.get(j));
                nameSpace.setCurrentValue(box_cell_array.get(j).getValue());
                try {
                    // A failed evaluation is logged and leaves the key null; the cell is still
                    // sorted with a null key.
                    sortKey = calculator.evalValue(formula);
                } catch (UtilEvalError ee) {
                    String errMsg = "error happens at After-Expand.sort" + "\n" + "formula expression is " + formula + "\n" +
                            "error message is " + ee.getMessage();
                    FineLoggerFactory.getLogger().error(errMsg, ee);
                } finally {
                    be_pe_list.removeLast();
                }
                keyedCells[j] = new KeyedCell(box_cell_array.get(j), sortKey);
            }

            calculator.removeNameSpace(nameSpace);

            Arrays.sort(keyedCells, new SortOrderComparator(attr.getOrder()));

            final int keyedCellsLen = keyedCells.length;
            for (int j = 0; j < keyedCellsLen; j++) {
                box_cell_array.set(j, keyedCells[j].getCell());
                // Result indexes are renumbered from 1 in sorted order, so three cells get 1, 2
                // and 3.
                box_cell_array.get(j).mark_result_index((j + 1));
            }
        }
    }

    private boolean hasExpandOrder(TemplateCellElement cellElement) {
        if (cellElement != null) {
            CellExpandAttr cellExpandAttr = cellElement.getCellExpandAttr();
            if (cellExpandAttr != null) {
                // An order of 0 means no expand order.
                return cellExpandAttr.getOrder() == 0 ? false : true;
            }
        }
        return false;
    }


    @Override
    public boolean checkAllBoxCE(FArray crt_array) {
        int check = 0;
        int crt_len = crt_array.length();
        for (int i = 0; i < crt_len; i++) {
            if (!(crt_array.elementAt(i) instanceof List)) {
                return false;
            }
            List box_cell_list = (List) crt_array.elementAt(i);
            int len = box_cell_list.size();
            for (int j = 0; j < len; j++) {
                if (box_cell_list.get(j) instanceof BoxCell) {
                    check++;
                }
            }
        }
        return check != 0;
    }

    @Override
    public Object[][] boxCE2Array2D(FArray crt_array) {
        List box_cell_rowList_list = new ArrayList();
        IntList rowList = new IntList();
        IntList columnList = new IntList();
        int crt_len = crt_array.length();
        for (int i = 0; i < crt_len; i++) {
            List box_cell_list = (List) crt_array.elementAt(i);
            box_cell_rowList_list.add(box_cell_list);
            int len = box_cell_list.size();
            for (int j = 0; j < len; j++) {
                // Every list element is cast to BoxCell, so input is expected to have passed
                // checkAllBoxCE with lists that hold only BoxCells.
                BoxCell boxCell = (BoxCell) box_cell_list.get(j);
                if (!rowList.contain(boxCell.getRow())) {
                    rowList.add(boxCell.getRow());
                }
                if (!columnList.contain(boxCell.getColumn())) {
                    columnList.add(boxCell.getColumn());
                }
            }
        }

        Object[][] array2D = new Object[rowList.size()][columnList.size()];
        rowList.sort();
        columnList.sort();
        int size = box_cell_rowList_list.size();
        for (int i = 0; i < size; i++) {
            List box_cell_list = (List) box_cell_rowList_list.get(i);
            for (int j = 0; j < box_cell_list.size(); j++) {
                BoxCell boxCell = (BoxCell) box_cell_list.get(j);
                // Cells with Primitive values are skipped, so their positions stay null.
                if (boxCell.getValue() instanceof Primitive) {
                    continue;
                }
                int row = boxCell.getRow();
                int col = boxCell.getColumn();
                int x = rowList.indexOf(row);
                int y = columnList.indexOf(col);
                array2D[x][y] = dealChartValueFormula(boxCell.getValue());
            }
        }
        return array2D;
    }

    @Monitor(key = "calculate-dscolumn")
    protected List<BoxCell> dealWithBEDSColumn(LinkedBoxElement be, DSColumn ds_column) {
        Object[] n_r = dealWithDsName(ds_column.getDSName());
        String name = (String) n_r[0];
        DataModel resultSet = (DataModel) n_r[1];

        if (resultSet == null) {
            resultSet = resolveDataModel(be, ds_column, name, resultSet);
        }

        int columnCount = 0;
        try {
            columnCount = resultSet.getColumnCount();
        } catch (TableDataException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            throw new RuntimeException(e.getMessage(), e);
        }
        int column_index = ds_column.getColumn().getColumnIndex(resultSet, this.calculator);
        int[] r_indexes;
        // A column index of -1 is accepted as valid. Any other index outside the column range
        // produces no rows.
        if (column_index >= -1 && column_index < columnCount) {
            r_indexes = getRowIndexes(be, resultSet, ds_column);
            // The data set name and result set are recorded on the box element only for a valid
            // column, so child cells can reuse them through cc_be_source_resultset.
            be.setSourceDSName(name);
            be.setSourceResultSet(resultSet);
        } else {
            r_indexes = new int[0];
        }

        return createGroupBoxes(be, ds_column, resultSet, column_index, r_indexes);
    }

    private List<BoxCell> createGroupBoxes(LinkedBoxElement be, DSColumn ds_column, DataModel resultSet, int column_index, int[] r_indexes) {
        Group[] grouped_array = ds_column.dealwith_condition_group_sort_select_result(resultSet, column_index, r_indexes, calculator);
        int len = grouped_array.length;
        List<BoxCell> result = new ArrayList<BoxCell>();
        // With no groups, one box holding Primitive.NULL is still created, so the cell keeps one
        // result.
        if (len == 0) {
            result.add(boxFactory.createBoxCEExtend(new int[0], Primitive.NULL, be));
        } else {
            Condition rowCountCc = Conditions.get(CalculationScene.GROUP_CELL_ROWS_COUNT);

            for (int i = 0; i < len; i++) {
                result.add(boxFactory.createBoxCEExtend(grouped_array[i].getArray(), grouped_array[i].getValue(), be));
                // calcStartTime is used here as a running total of grouped rows across all cells
                // on this executor.
                calcStartTime += grouped_array[i].getArray().length;
                // 检查总的迭代次数
                if ((i & ((1 << 9) - 1)) == 0) {
                    rowCountCc.setMetric(calcStartTime);
                    MemoryHelper.getMemoryAlarmProcessor().interruptIfConditionMet(rowCountCc);
                }
            }
        }
        return result;
    }

    private DataModel resolveDataModel(LinkedBoxElement be, DSColumn ds_column, String name, DataModel resultSet) {
        // A cell that does not reselect first tries the result set already chosen by its parent
        // chain. If none is found, it falls back to a fresh lookup.
        if (!ds_column.isReselect()) {
            resultSet = cc_be_source_resultset(be, name);
        }
        if (resultSet == null) {
            if (ds_column.getParameters().length > 0) {
                resultSet = getParameterizedDataModel(name, ds_column.getParameters());
            } else {
                resultSet = __s_name2ResultSet(name);
            }
        }
        return resultSet;
    }

    private void checkMemoryOrRelease(Condition cc) {
        try {
            MemoryHelper.getMemoryAlarmProcessor().interruptIfConditionMet(cc);
        } catch (MemoryAlarmException e) {
            // Data is released before the alarm is rethrown, so the caller receives the original
            // exception.
            releaseTableData();
            releaseWithoutTableData(false);
            throw e;
        }
    }

    private DataModel getParameterizedDataModel(String name, Parameter[] parameters) {
        DataModel resultSet = null;
        Map<String, Object> paramMap = new HashMap<String, Object>();
        int len = parameters.length;
        for (int i = 0; i < len; i++) {
            Object value = parameters[i].getValue();
            if (value instanceof FormulaProvider) {
                FormulaProvider formula = (FormulaProvider) value;
                if (!formula.isEmpty()) {
                    try {
                        value = formula.evalValue(calculator);
                    } catch (UtilEvalError e) {
                        FineLoggerFactory.getLogger().error(e.getMessage(), e);
                    }
                }
            }
            paramMap.put(parameters[i].getName(), value);
        }

        ParameterKey key = new ParameterKey(name, paramMap);
        String paramKey = key.toString();
        // Models are cached by data set name and parameter values, so equal parameters share one
        // model.
        if (liveDataModelMap.containsKey(paramKey)) {
            resultSet = (DataModel) liveDataModelMap.get(paramKey);
        } else {
            resultSet = __us_name2New_ResultSet(name, paramMap);
            liveDataModelMap.put(paramKey, resultSet);
        }
        return resultSet;
    }


    /**
     * Searches the left and up parent chains for a box element whose source data set has this
     * name. When both chains match, direction 0 picks left and direction 1 picks up. Any other
     * direction, or a missing expand attribute, returns null.
     */
    public DataModel cc_be_source_resultset(LinkedBoxElement be, String dsName) {
        if (be == null || dsName == null) {
            return null;
        }

        DataModel left_rs = findResultSetFrom((BoxCell) be.leftPE, dsName);
        DataModel up_rs = findResultSetFrom((BoxCell) be.upPE, dsName);
        if (left_rs == null && up_rs == null) {
            return null;
        } else if (left_rs == null) {
            return up_rs;
        } else if (up_rs == null) {
            return left_rs;
        } else {
            if (be.get_ce_from().getCellExpandAttr() != null) {
                if (be.get_ce_from().getCellExpandAttr().getDirection() == 0) {
                    return left_rs;
                } else if (be.get_ce_from().getCellExpandAttr().getDirection() == 1) {
                    return up_rs;
                }
            }
        }
        return null;
    }

    private DataModel findResultSetFrom(BoxCell cell, String dsName) {
        if (cell == null || dsName == null) {
            return null;
        }
        // Only ExpandBoxCell parents carry a source result set. Otherwise the search continues up
        // that parent's own chain.
        if (!(cell instanceof ExpandBoxCell)) {
            return null;
        } else {
            if (cell.getBeFrom().getSourceDsName() != null && cell.getBeFrom().getSourceDsName().equals(dsName)) {
                return cell.getBeFrom().getSourceResultSet();
            } else {
                return cc_be_source_resultset(cell.getBeFrom(), dsName);
            }
        }
    }


    @Override
    public Calculator getCurrentCalculator() {
        return this.calculator;
    }

    public Calculator getCalculator() {
        return this.calculator;
    }

    private int[] getRowIndexes(LinkedBoxElement be, DataModel resultSet, DSColumn column) {
        if (resultSet == null) {
            return new int[0];
        }
        int[] r_indexes;
        if (column.isReselect()) {
            try {
                // On a read failure, the error is logged and no rows are used.
                r_indexes = IntList.getRangeFromCache(resultSet.getRowCount());
            } catch (TableDataException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
                r_indexes = new int[0];
            }
        } else {
            r_indexes = cc_be_source(be, resultSet);
        }
        // A null result becomes an empty array, so callers never receive null.
        return r_indexes == null ? new int[0] : r_indexes;
    }

    @Monitor(key = "calculate-normal")
    protected List<BoxCell> dealWithBENormal(LinkedBoxElement be, Object cur_obj) {
        if (cur_obj instanceof FormulaProvider) {
            cur_obj = evalFormulaValue(be, (FormulaProvider) cur_obj);
        } else if (cur_obj instanceof RichText) {
            cur_obj = renderRichText((RichText) cur_obj, calculator);
        } else if (cur_obj instanceof Calculable) {
            cur_obj = ((Calculable) cur_obj).result(calculator);
        }
        return getOperator().dealWithBENormal(be, cur_obj, boxFactory, BE_CC_ROWS_MAP);
    }

    private String renderRichText(RichText richText, Calculator c) {
        StringBuffer sb = new StringBuffer();
        for (Iterator iterator = richText.charIterator(); iterator.hasNext(); ) {
            RichChar richChar = (RichChar) iterator.next();
            sb.append(TemplateUtils.renderExtendTpl(c, richChar.toString()));
        }
        return sb.toString();
    }

    private Object evalFormulaValue(LinkedBoxElement be, FormulaProvider formulaProvider) {
        Object cur_obj = null;

        try {
            // The locator is set to this box's source cell before evaluation.
            this.calculator.getLocator().updateOriginal(be.getColumnRowFrom());
            cur_obj = formulaProvider.evalValue(calculator);
        } catch (PageCalRelationRuntimeException ex) {
            // 套过页面计算的不能计算的公式
            cur_obj = PageCalObj.MARK;
        } catch (UtilEvalError e) {
            String errMsg = "error happens at calculating formula" + "\n" + "cell is " + be.get_ce_from() + "\n" +
                    "formula expression is " + formulaProvider.getContent() + "\n" +
                    "error message is " + e.getMessage();
            // After a logged error, the formula result is null and is still passed on to the
            // operator.
            FineLoggerFactory.getLogger().error(errMsg);
        }

        return getOperator().dealWithBEFormula(cur_obj, be, formulaProvider);
    }

    private boolean isReservedResult(FormulaProvider fp, Object result) {
        return fp.isReserveInResult() || fp.isReserveOnWriteOrAnaly() || result == PageCalObj.MARK;
    }

    @Monitor(key = "calculate-sub-report")
    protected List<BoxCell> dealWithSubReport(LinkedBoxElement be, SubReport sub_report) {
        if (sub_report == null) {
            return null;
        }
        CalculatorMap calculatorMap = CalculatorMap.createEmptyMap();
        KV[] parameterKVS = sub_report.getParameterKVS();
        int len = ArrayUtils.getLength(parameterKVS);
        for (int i = 0; i < len; i++) {
            KV parameter = parameterKVS[i];
            String key = parameter.getKey();
            Object value = parameter.getValue();
            if (value instanceof FormulaProvider) {
                FormulaProvider provider = (FormulaProvider) value;
                try {
                    value = provider.evalValue(calculator);
                } catch (UtilEvalError e) {
                    String errMsg = "error happens at calculating formula" + "\n" + "cell is " + be.get_ce_from() + "\n" +
                            "formula expression is " + provider.getContent() + "\n" +
                            "error message is " + e.getMessage();
                    // Unlike data set parameters, a sub-report parameter that fails to evaluate
                    // aborts the calculation.
                    throw new RuntimeException(errMsg, e);
                }
            }

            calculatorMap.put(key, value);
        }
        if (sub_report.isExtendOwnerParameters()) {
            Set<Map.Entry> entrySet = (Set) parameterMap.entrySet();
            for (Map.Entry entry : entrySet) {
                // Parameters set on the sub-report take precedence over the owner's parameters of
                // the same name.
                if (!calculatorMap.containsKey(entry.getKey())) {
                    calculatorMap.put(entry.getKey(), entry.getValue());
                }
            }
        }
        ResultSubReport result_sub_report = sub_report.execute(calculatorMap);

        Map<LinkedBoxElement, int[]> row_map = (Map) calculator.getAttribute(BE_CC_ROWS_MAP);
        List<BoxCell> result = new ArrayList<BoxCell>();
        // The row indexes are the ones stored for this box element in the BE_CC_ROWS_MAP
        // attribute.
        result.add(boxFactory.createBoxCEExtend(row_map.get(be), result_sub_report, be));
        return result;
    }

}
