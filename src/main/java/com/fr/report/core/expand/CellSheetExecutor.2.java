package com.fr.report.core.expand;

import com.fr.base.BaseFormula;
import com.fr.base.FRContext;
import com.fr.base.Style;
import com.fr.base.SynchronizedLiveDataModelUtils;
import com.fr.base.chart.BaseChartCollection;
import com.fr.base.chart.cross.FormulaProcessor;
import com.fr.cache.list.IntList;
import com.fr.data.impl.AbstractDBDataModel;
import com.fr.data.impl.Group;
import com.fr.data.impl.GroupColumnMap;
import com.fr.data.impl.GroupList;
import com.fr.data.impl.Grouper;
import com.fr.general.ComparatorUtils;
import com.fr.general.Inter;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataColumn;
import com.fr.general.data.TableDataException;
import com.fr.intelli.record.Focus;
import com.fr.intelli.record.FocusPolicy;
import com.fr.intelli.record.Original;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.performance.anno.Monitor;
import com.fr.privilege.finegrain.CellPrivilegeControl;
import com.fr.privilege.finegrain.ColumnRowPrivilegeControl;
import com.fr.privilege.finegrain.FloatPrivilegeControl;
import com.fr.privilege.finegrain.PrivilegeControl;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.FloatElement;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.cell.cellattr.CellExpandAttr;
import com.fr.report.cell.cellattr.core.group.CustomGrouper;
import com.fr.report.cell.cellattr.core.group.DSColumn;
import com.fr.report.cell.cellattr.core.group.FunctionGrouper;
import com.fr.report.cell.cellattr.core.group.RecordGrouper;
import com.fr.report.core.block.BlockSequenceExecutor;
import com.fr.report.core.sheet.SheetExecutor;
import com.fr.report.core.sheet.SheetSequenceExecutor;
import com.fr.report.elementcase.TemplateElementCase;
import com.fr.report.stable.fun.Actor;
import com.fr.report.util.PrivilegeHelper;
import com.fr.stable.ColumnRow;
import com.fr.stable.DeathCycleException;
import com.fr.stable.Primitive;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.collections.map.LongMap;
import com.fr.stable.script.ExTool;
import com.fr.stable.script.Expression;
import com.fr.stable.unit.UNIT;
import antlr.ANTLRException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Expands a cell sheet. It builds the parent genealogy of the cells, applies row, column, cell and
 * float privileges, optionally pre-groups adjacent data columns straight from one data model, and
 * then expands the cells into a box cell grid.
 */
@Monitor(key = "se")
@EnableMetrics
public class CellSheetExecutor extends SheetExecutor {

    private TemplateElementCase elementCase;

    private int rowCount;
    private int columnCount;

    /**
     * Indexed [row][column] and sized from the element case, so every cell position must fall
     * inside the case's row and column counts.
     */
    private GenealogyNode[][] genealogyGrid;
    private boolean[][] calculatedFlags;

    /**
     * Store all BoxSlot here.
     */
    private BoxSlot[][] boxGrid;


    private BoxCellGrid boxCellGrid;

    private Set<ColumnRow> cellRefs = new HashSet<>();

    private BoxFactory boxFactory;

    private SheetSequenceExecutor sheetSequence;

    private BlockSequenceExecutor blockSequence;
    
    private LongMap longCache = new LongMap();
    
    private ExTool exTool = new SheetExTool(this);

    /**
     * Registers this executor with SynchronizedLiveDataModelUtils for the whole run. A runtime
     * failure clears that registration before rethrowing, while a normal finish leaves it in
     * place.
     */
    private void executeSheet(Actor actor) {
        SynchronizedLiveDataModelUtils.put(this);
        FineLoggerFactory.getLogger().info(Inter.getLocText("Fine-Engine_Report_INFO_Start_Executing_Report"));
        try{
            final List<TemplateCellElement> cellList = new ArrayList<TemplateCellElement>(8);

            final boolean needRefresh = prepareAndCalculate(actor, cellList);

            //cell sort
            for (int i = cellList.size() - 1; i >= 0; i--) {
                sortAfterCalculate(cellList.get(i));
            }

            Object cellIterator = null;
            boxCellGrid = new BoxCellGrid(rowCount, columnCount);
            expandCells(boxCellGrid, needRefresh);
        }catch (RuntimeException e){
            SynchronizedLiveDataModelUtils.put(null);
            throw e;
        }
    }

    /**
     * @return flags: 0 - the cells were grouped from the data model in advance, 1 - the mix divide mode was used
     */
    private boolean[] preCalculateFlags(Actor actor) {
        boolean[] groupFlags = new boolean[] {false, false};
        if (!actor.willPreCalculate()) {
            return groupFlags;
        }

        boolean[] needGrouper = new boolean[] {false, false};
        Iterator cellIterator = elementCase.cellIterator();
        // Any float element disables pre-calculation.
        Iterator ElementIterator = elementCase.floatIterator();
        if (ElementIterator.hasNext()) {
            return groupFlags;
        }

        ArrayList groupers = new ArrayList();
        ArrayList list = new ArrayList();
        int[] arrays = new int[] {-1, -1};
        int lastColumn = -1;
        String dsName = "";
        while (cellIterator.hasNext()) {
            TemplateCellElement cell = (TemplateCellElement) cellIterator.next();
            Object value = cell.getValue();
            if (!(cell.getValue() instanceof DSColumn)){
                if (value instanceof BaseFormula || value instanceof BaseChartCollection) {
                    return groupFlags;
                }
                // Plain non-data cells are skipped. Only a formula, a chart or an expand direction
                // other than 2 stops pre-calculation.
                if (cell.getCellExpandAttr() != null && cell.getCellExpandAttr().getDirection() != 2) {
                    return groupFlags;
                }
                continue;
            }
            // An empty returned name means the cell was rejected, and that rejects the whole
            // sheet.
            dsName = collectGroupColumn(cell, arrays, lastColumn, dsName, needGrouper, groupers, list, (DSColumn)value);
            // Once there are inconsistent data Source columns present, terminate the smart group.
            if (StringUtils.isEmpty(dsName)){
                return groupFlags;
            }
            // Remembers the previous data cell's column so the next data cell must sit right next
            // to it.
            lastColumn = cell.getColumn();
        }
        return groupByDataModel(groupFlags, needGrouper, groupers, list, arrays, dsName);
    }

    private boolean[] groupByDataModel(boolean[] groupFlags, boolean[] needGrouper, ArrayList groupers, ArrayList list, int[] arrays, String dsName) {
        // Index 0 of arrays still being -1 means no data column cell was found.
        if (arrays[0] == -1 || StringUtils.isEmpty(dsName)) {
            return groupFlags;
        }
        int lastColumn = -1, size = list.size();
        // This is set before the remaining checks, but it only reaches the caller through a
        // successful applyGroupedModel.
        needGrouper[0] = true;
        //pre-execute
        DataModel preDM = __s_name2ResultSet(dsName);
        if (preDM == DataModel.EMPTY_DATAMODEL || size == 0) {

            return groupFlags;
        }
        int[] checkColumn = new int[size];
        Grouper[] theG = new RecordGrouper[size];
        boolean[] divideModes = new boolean[size];
        lastColumn = fillGroupers(groupers, list, lastColumn, size, preDM, checkColumn, theG, divideModes);
        // Converging requires every divide mode to match the first one.
        boolean needConverge = true;
        boolean needMixGroup = divideModes[0];
        for (int i = 0; i < size; i++) {
            if (divideModes[i] != divideModes[0]) {
                needConverge = false;
                break;
            }
        }
        return applyGroupedModel(groupFlags, needGrouper, arrays, lastColumn, preDM, checkColumn, theG, needConverge, needMixGroup);
    }

    private int fillGroupers(ArrayList groupers, ArrayList list, int lastColumn, int size, DataModel preDM, int[] checkColumn, Grouper[] theG, boolean[] divideModes) {
        for (int i = 0; i < size; i++) {
            checkColumn[i] = ((TableDataColumn) list.get(i)).getColumnIndex(preDM, calculator);
            RecordGrouper recordGrouper = (RecordGrouper) groupers.get(i);
            theG[i] = recordGrouper;

            if (recordGrouper instanceof FunctionGrouper) {
                FunctionGrouper functionGrouper = (FunctionGrouper) recordGrouper;
                divideModes[i] = (functionGrouper.getDivideMode() == 1);
            } else if (lastColumn == -1) {
                lastColumn = i - 1;
            }
        }
        return lastColumn;
    }

    private boolean[] applyGroupedModel(boolean[] groupFlags, boolean[] needGrouper, int[] arrays, int lastColumn, DataModel preDM, int[] checkColumn, Grouper[] theG, boolean needNonConverge, boolean needMixGroup) {
        // The grouped path needs uniform divide modes and a database data model. Any exception
        // while filling falls back to the all-false flags.
        if (needNonConverge && preDM instanceof AbstractDBDataModel) {
            try {
                if (needMixGroup) {
                    needGrouper[1] = needMixGroup;
                    fillBoxes(preDM, arrays, checkColumn);
                }else{
                    fillGroupedBoxes(preDM, checkColumn, lastColumn, theG, arrays);
                }

                return needGrouper;
            }catch (Exception e){
                return groupFlags;
            }
        }
        return groupFlags;
    }

    private String collectGroupColumn(TemplateCellElement cell, int[] arrays, int lastColumn, String dsName, boolean[] needGrouper, ArrayList groupers, ArrayList list, DSColumn dsc) {
        // The grouped cells must share one row and keep default parents.
        if (isExpandBlocked(cell.getCellExpandAttr())) {
            return "";
        }

        // The first accepted data cell fixes the row and start column. Every later one must be on
        // that row, one column away from the previous data cell.
        if (arrays[0] == -1) {
            arrays[0] = cell.getRow();
            arrays[1] = cell.getColumn();
        }else if (arrays[0] == cell.getRow() &&
                Math.abs(cell.getColumn() - lastColumn) == 1){//Ensure that each group of elements must be Continuous region of the ROW lines
        }else{
            return "";
        }
        // A column with extra attributes, a different data source, a custom grouper, or a function
        // grouper that is custom or has a non-zero divide mode cannot be pre-grouped.
        if (dsc.isAttrNotEmpty()){
            return "";
        }
        // Once different data Source columns, terminate the smart group.
        if (StringUtils.isEmpty(dsName)){
            dsName = dsc.getDSName();
        }else if (!ComparatorUtils.equals(dsName, dsc.getDSName())){
            return "";
        }

        RecordGrouper grouper = dsc.getGrouper();
        // Custom grouping is not supported.
        if (grouper instanceof CustomGrouper) {
            return "";
        }
        if (grouper instanceof FunctionGrouper) {
            FunctionGrouper functionGrouper = (FunctionGrouper) grouper;
            if (functionGrouper.isCustom() || functionGrouper.getDivideMode() != 0) {
                return "";
            }
        }
        groupers.add(grouper);

        // The same column may not be grouped twice.
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (ComparatorUtils.equals(TableDataColumn.getColumnName((TableDataColumn) list.get(i)), TableDataColumn.getColumnName(dsc.getColumn()))) {
                return "";
            }
        }
        list.add(dsc.getColumn());
        return dsName;
    }

    private boolean isExpandBlocked(CellExpandAttr cellExpandAttr) {
        // A missing expand attribute never blocks grouping.
        if (cellExpandAttr != null) {
            return cellExpandAttr.getDirection() == 1 || !cellExpandAttr.isLeftParentDefault() || !cellExpandAttr.isUpParentDefault();
        }
        return false;
    }

    private void fillBoxes(DataModel dm, int[] arrays, int[] checkColumn) {
        // If the row count cannot be read, it stays 0 and each column gets an empty box list.
        int rowCount = 0;
        try {
            rowCount = dm.getRowCount();
        } catch (TableDataException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        int columnlength = checkColumn.length;
        for (int j = 0; j < columnlength; j++) {
            int row = arrays[0];
            // The j-th grouped column is taken to sit j columns right of the first data cell.
            int column = j + arrays[1];
            BoxSlot slot = getCellOrEmpty(ColumnRow.valueOf(column, row), false);

            List<LinkedBoxElement> linkedBoxElements = slot.getChildBes();
            List<BoxCell> currentList = new ArrayList<BoxCell>();
            for (int i = 0; i < rowCount; i++) {
                // Data row i maps to sheet row i plus the start row. With a start row of 3, data
                // row 0 becomes row 3.
                int geneRow = i + arrays[0];
                int[] array = {geneRow};
                try {
                    Object value = dm.getValueAt(i, checkColumn[j]);
                    currentList.add(boxFactory.createBoxCEExtend(array, value, linkedBoxElements.get(0)));
                } catch (TableDataException e) {
                }
            }
            linkedBoxElements.get(0).cc_ce_array(currentList);
        }
    }

    private void fillGroupedBoxes(DataModel dm, int[] checkColumn, int lastColumn, Grouper[] theG, int[] arrays) {
        AbstractDBDataModel dbData = (AbstractDBDataModel) dm;
        Object[] result = null;
        try {
            result = dbData.iterateResultSet4Group(checkColumn, lastColumn, theG);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return;
        }
        // The single empty key is the root that the first column's groups hang from.
        ArrayList keys = new ArrayList();
        keys.add("");
        for (int i = 0; i < result.length; i++) {
            int row = arrays[0];
            int column = i + arrays[1];
            BoxSlot slot = getCellOrEmpty(ColumnRow.valueOf(column, row), false);

            List<LinkedBoxElement> linkedBoxElements = slot.getChildBes();
            GroupColumnMap groupedColumnMap = (GroupColumnMap) result[i];
            ArrayList newKeys = new ArrayList();
            // Key j is paired with linked element j by position, so the keys must stay in the
            // order of the linked elements.
            for (int j = 0; j < keys.size(); j++) {
                String keysStr = (String) keys.get(j);
                GroupList group = groupedColumnMap.get(keysStr);
                // A parent key with no groups in this column gets no boxes.
                if (group == null) {
                    continue;
                }
                ArrayList groups = group.getG();
                List<BoxCell> boxCE = new ArrayList<BoxCell>();
                // Groups A and B in column 0 give keys "A" and "B". Groups x and y under "A" in
                // column 1 then give "Ax" and "Ay".
                collectGroupBoxes(lastColumn, i, linkedBoxElements, newKeys, j, keysStr, groups, boxCE);
                linkedBoxElements.get(j).cc_ce_array(boxCE);
            }
            // If nothing matched, every linked element gets a single null-valued box with no rows,
            // so no element is left without boxes.
            if (newKeys.size() == 0) {
                for (int k = 0, size = linkedBoxElements.size(); k < size; k++) {
                    List<BoxCell> boxCE = new ArrayList<BoxCell>();
                    boxCE.add(boxFactory.createBoxCEExtend(new int[0], Primitive.NULL, linkedBoxElements.get(k)));
                    linkedBoxElements.get(k).cc_ce_array(boxCE);
                }
            }
            // This column's keys become the parent keys of the next column.
            keys = newKeys;
            refresh_be_array_relation(linkedBoxElements);
        }
    }

    private void collectGroupBoxes(int lastColumn, int i, List<LinkedBoxElement> linkedBoxElements, ArrayList newKeys, int j, String keysStr, ArrayList groups, List<BoxCell> boxCE) {
        for (int k = 0; k < groups.size(); k++) {
            Group group = (Group) groups.get(k);
            String gName = group.getValue().toString();
            IntList array = group.getArray();
            // A group without a row list passes null rows.
            int[] rows = array == null ? null : array.toArray();
            boxCE.add(boxFactory.createBoxCEExtend(rows, group.getValue(), linkedBoxElements.get(j)));
            // Past the last grouped column the key is kept, otherwise the group value extends it.
            if (lastColumn != -1 && i > lastColumn) {
                newKeys.add(keysStr);
            } else {
                newKeys.add(keysStr + gName);
            }
        }
    }

    private void finishExecute(Actor actor, long executeTime) {
        // Table data is released before the actor releases the executor, and the elapsed time
        // covers both.
        releaseTableData();
        actor.release(this);
        long current = System.currentTimeMillis();
        FRContext.getLogger().info(
                Inter.getLocText("Fine-Engine_Report_INFO_End_Executing_Report") + "\t:" + (current - executeTime) + "ms!");
    }

    @Override
    public void releaseWithoutTableData(boolean recompute) {
        elementCase = null;
        calculator = null;
        parameterMap = null;
        genealogyGrid = null;
        calculatedFlags = null;
        // A recompute keeps the box grid and the long cache. Both are dropped only when a box cell
        // grid exists.
        if (!recompute) {
            if (boxCellGrid != null) {
                for (int i = 0, rows = BoxCellGrid.getCells(boxCellGrid).length; i < rows; i++) {
                    for (int j = 0, columns = BoxCellGrid.getCells(boxCellGrid)[i].length; j < columns; j++) {
                        BoxCell cell = BoxCellGrid.getCells(boxCellGrid)[i][j];
                        // Only the cell stored at its own position is cleared.
                        if (cell != null && cell.getColumn() == j && cell.getRow() == i) {
                            cell.setLeftSonBe(null);
                        }
                    }
                }
                boxGrid = null;
                longCache = null;
            }
        }
        this.sheetSequence = null;
        this.blockSequence = null;
        this.exTool = null;
        // The box cell grid itself is dropped in every case.
        this.boxCellGrid = null;
        cellRefs = null;
    }

    /**
     * Builds the genealogy of the cell elements and collects the references of their formulas.
     *
     * @return the array. 0 : the SIL references, 1 : the BIL references
     * @throws DeathCycleException when the parents of the cells form a cycle.
     */
    List[] buildGenealogyAndCheckSheetExecuteSequence() {

        genealogyGrid = new GenealogyNode[elementCase.getRowCount()][elementCase.getColumnCount()];
        Set<CellElement> processingElements = new HashSet<CellElement>();

        TemplateCellElement cellElement;
        Iterator<TemplateCellElement> it = elementCase.cellIterator();

        ArrayList<String> expressionSIL = new ArrayList<String>();
        ArrayList<String> expressionBIL = new ArrayList<String>();

        String[] roleArray = PrivilegeHelper.getRoleFromCalculator(calculator);
        // Privileges are applied before any cell is scanned, so removed floats are never scanned.
        // Hidden columns and rows get zero size instead of being removed, which keeps cell
        // positions valid.
        checkPrivileges(roleArray);

        while (it.hasNext()) {
            cellElement = it.next();
            if (null != cellElement) {
                CellPrivilegeControl control = cellElement.getCellPrivilegeControl();
                // An invisible cell is blanked so its formula is neither shown nor collected.
                if(control.checkInvisible(roleArray)){
                    cellElement.setValue("");
                    cellElement.setStyle(Style.DEFAULT_STYLE);
                }else{
                    // A role-specific value replaces the cell value before parsing, so its
                    // references are the ones collected.
                    Object v = control.getNewValueFromRole(roleArray);
                    if(v != null){
                        cellElement.setValue(v);
                    }
                    Object value = cellElement.getValue();
                    if (value instanceof BaseFormula){
                        try{
                            Expression exp = ((BaseFormula) value).parse(calculator);
                            exp.trav4HuntSIL(expressionSIL);
                            exp.trav4HuntBIL(expressionBIL);
                        }catch (ANTLRException e) {
                            FineLoggerFactory.getLogger().error(InterProviderFactory.getProvider().getLocText("Fine-Core_Base_Error_Statement_Is") + ": {}, The value to parse: {}", new Object[]{e.getMessage(), value});
                        }
                    }else{
                        // Only chart collections contribute references among non-formula values.
                        collectFormulas(value, expressionSIL, expressionBIL);
                    }
                }
            }
            Iterator<FloatElement> iterator = elementCase.floatIterator();
            while (iterator.hasNext()) {
                FloatElement floatElement = iterator.next();
                collectFormulas(floatElement.getValue(), expressionSIL, expressionBIL);
            }
            // Runs for every cell, including invisible ones. A null element yields no node.
            buildGenealogy(cellElement, processingElements);
        }

        return new List[]{expressionSIL, expressionBIL};
    }

    private void collectFormulas(final Object value, final List expressionSIL, final List expressionBIL) {
        if (value instanceof BaseChartCollection) {
            ((BaseChartCollection) value).dealFormula(new FormulaProcessor() {
                @Override
                public void dealWith(Object formula) {

                    // Only non-null values that look like formulas are parsed, and parse errors
                    // are only logged.
                    if (formula != null && StableUtils.canBeFormula(formula.toString())) {
                        try {
                            Expression e = calculator.parse(BaseFormula.createFormulaBuilder().build(formula));
                            if (e != null) {
                                e.trav4HuntSIL(expressionSIL);
                                e.trav4HuntBIL(expressionBIL);
                            }
                        } catch (ANTLRException e) {
                            FineLoggerFactory.getLogger().error(e.getMessage(), e);
                        }
                    }
                }

                @Override
                public FormulaProcessor.Type getType() {
                    return FormulaProcessor.Type.SEQUENCE;
                }
            });
        }
    }

    private void checkPrivileges(String[] roleArray) {
        checkColumnRowPrivileges(roleArray);
        removeInvisibleFloats(roleArray);
    }

    private void checkColumnRowPrivileges(String[] roleArray) {
        for(int i = 0, len = elementCase.getColumnCount(); i < len; i++){
            ColumnRowPrivilegeControl control = elementCase.getColumnPrivilegeControl(i);
            if(control.checkInvisible(roleArray)){
                elementCase.setColumnWidth(i, UNIT.ZERO);
            }
            resolveFocus(control);
        }
        for(int i = 0, len = elementCase.getRowCount(); i < len; i++){
            ColumnRowPrivilegeControl control = elementCase.getRowPrivilegeControl(i);
            if(control.checkInvisible(roleArray)){
                elementCase.setRowHeight(i, UNIT.ZERO);
            }
            resolveFocus(control);
        }
    }

    @Focus(id = "com.fr.report.privilege.row", text = "FR-Engine_PrivilegeControl", source = Original.EMBED)
    private FocusPolicy resolveFocus(PrivilegeControl control){
        return control.isEmpty() ? FocusPolicy.IGNORE : FocusPolicy.SYSTEM;
    }

    private void removeInvisibleFloats(String[] roleArray) {
        Iterator<FloatElement> it = elementCase.floatIterator();
        // Names are gathered first and removed after the loop, so the float collection is not
        // changed while it is iterated.
        List<String> list = new ArrayList<String>();
        while(it.hasNext()){
            FloatElement fe = it.next();
            FloatPrivilegeControl control = fe.getFloatPrivilegeControl();
            if(control.checkInvisible(roleArray)){

                list.add(fe.getName());
            }
            resolveFocus(control);
        }
        for(int i = 0, len = list.size(); i < len; i++){
            elementCase.removeFloatElement(list.get(i));
        }
    }

    private GenealogyNode buildGenealogy(TemplateCellElement child, Set<CellElement> processingElements) {
        if (child == null) {
            return null;
        }

        // Nodes are memoized by position, so each cell is built only once however many children
        // reach it.
        GenealogyNode genealogyNode = genealogyGrid[child.getRow()][child.getColumn()];
        if (null != genealogyNode) {
            return genealogyNode;
        }

        // processingElements holds the cells on the current parent chain. Meeting one again means
        // a cycle. For example, if A1's left parent is B1 and B1's left parent is A1, building A1
        // enters B1, finds A1 and throws a DeathCycleException.
        if (processingElements.contains(child)) {
            processingElements.add(child);
            throw new DeathCycleException(calculator, Inter.getLocText("Fine-Engine_NS_Exception_DeathCircle")
                    + processingElements,
                    InterProviderFactory.getFrontProvider().getLocText("Fine-Engine_NS_Exception_DeathCircle") + processingElements);
        }

        processingElements.add(child);

        // father comes from the left parent and mather from the up parent. A parent position
        // without a cell yields null.
        GenealogyNode father = null, mather = null;

        CellExpandAttr cea = child.getCellExpandAttr();
        ColumnRow parentCol;
        // LEFT.
        if ((parentCol = cea.getLeftParentColumnRow()) != null) {
            father = buildGenealogy(elementCase.getTemplateCellElement(parentCol.column, parentCol.row),
                    processingElements);
        }
        if ((parentCol = cea.getUpParentColumnRow()) != null) {
            mather = buildGenealogy(elementCase.getTemplateCellElement(parentCol.column, parentCol.row),
                    processingElements);
        }
        genealogyNode = new GenealogyNode(child, father, mather);
        // The node is stored before the cell leaves the processing set, so later lookups hit the
        // memo.
        genealogyGrid[child.getRow()][child.getColumn()] = genealogyNode;

        processingElements.remove(child);
        // Linking happens only on first build, because repeated calls return at the memo check. A
        // node therefore joins its parents' children just once.
        return linkGenealogy(father, mather, genealogyNode);
    }

    private GenealogyNode linkGenealogy(GenealogyNode father, GenealogyNode mother, GenealogyNode genealogyNode) {
        // Register the node as a child of its parents.
        if (father != null) {
            if (father.children == null) {
                father.children = new ArrayList<GenealogyNode>();
            }
            father.children.add(genealogyNode);
        }
        if (mother != null) {
            if (mother.children == null) {
                mother.children = new ArrayList<GenealogyNode>();
            }
            mother.children.add(genealogyNode);
        }
        return genealogyNode;
    }

}
