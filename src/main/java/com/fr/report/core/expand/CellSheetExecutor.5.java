package com.fr.report.core.expand;
import com.fr.base.Parameter;
import com.fr.cache.list.IntList;
import com.fr.general.ComparatorUtils;
import com.fr.general.Inter;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.license.exception.RegistEditionException;
import com.fr.license.function.VT4FR;
import com.fr.log.FineLoggerFactory;
import com.fr.performance.anno.Monitor;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.cell.cellattr.core.group.ConditionGroup;
import com.fr.report.cell.cellattr.core.group.CustomGrouper;
import com.fr.report.cell.cellattr.core.group.DSColumn;
import com.fr.report.cell.cellattr.highlight.AbstractHighlight;
import com.fr.report.cell.cellattr.highlight.Highlight;
import com.fr.report.cell.cellattr.highlight.HighlightGroup;
import com.fr.report.core.ReportLocatedError;
import com.fr.report.core.sheet.SequenceExecutor;
import com.fr.report.core.sheet.SheetExecutor;
import com.fr.report.elementcase.ResultElementCase;
import com.fr.report.elementcase.TemplateElementCase;
import com.fr.stable.ColumnRow;
import com.fr.stable.StableUtils;
import com.fr.stable.UtilEvalError;
import com.fr.stable.script.Atom;
import com.fr.stable.script.CRAddress;
import com.fr.stable.script.CalculatorKey;
import com.fr.stable.script.ColumnRowLiteral;
import com.fr.stable.script.ColumnRowLocation;
import com.fr.stable.script.ColumnRowRange;
import com.fr.stable.script.LocationDim;
import com.fr.stable.script.Node;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 按单元格扩展计算的 sheet 执行器
 */
@Monitor(key = "se")
@EnableMetrics
public class CellSheetExecutor extends SheetExecutor {

    private TemplateElementCase elementCase;
    private GenealogyNode[][] genealogyGrid;
    /**
     * Template positions, with spans, that resolveCells treats as already calculated.
     */
    private Set<ColumnRow> cellRefs = new HashSet<ColumnRow>();
    private static boolean initialized;
    private static final CalculatorKey CURRENT_EXECUTOR_KEY;
    public static final CalculatorKey PE_CC_LIST;
    private static final CalculatorKey BE_CC_SET_KEY;

    private void collectHighlightParameters(HighlightGroup group, List<Parameter> list) {
        if (group == null) {
            return;
        }
        int n = group.size();
        for (int k = 0; k < n; k++) {
            Highlight highlight = group.getHighlight(k);
            // Only AbstractHighlight entries carry a condition to scan.
            if (highlight instanceof AbstractHighlight) {
                ConditionHelper.collectParameters(((AbstractHighlight) highlight).getCondition(), list);
            }
        }
    }

    private void collectColumnParameters(Object obj, List<Parameter> list) {
        if (obj instanceof DSColumn) {
            DSColumn col = (DSColumn) obj;
            ConditionHelper.collectParameters(col.getCondition(), list);
            // Custom-grouper conditions are gathered only into a non-null list. The column's own
            // condition is passed on regardless.
            if (list != null && col.getGrouper() instanceof CustomGrouper) {
                ConditionGroup[] conditionGroups = ((CustomGrouper) col.getGrouper()).getConditionGroups();
                if (conditionGroups != null) {
                    for (ConditionGroup conditionGroup : conditionGroups) {
                        ConditionHelper.collectParameters(conditionGroup.getCondition(), list);
                    }
                }
            }
        }
    }

    private void applyParameterValues(List<Parameter> list) {
        for (Parameter p : list) {
            Object val = parameterMap.get(p.getName());
            // Parameters with no value in parameterMap keep their existing value.
            if (val != null) {
                p.setValue(val);
            }
        }
    }

    /**
     * 获取左父格与上父格在数据源中的行交集
     */
    public static int[] cc_be_source(LinkedBoxElement kw, DataModel model) {
        // A null model yields an empty array here. In cc_ce_source a null result means that side
        // imposes no restriction.
        if (model == null) {
            return new int[0];
        }
        // Each parent's rows are resolved recursively. cc_ce_source returns a cell's own rows when
        // its linked element reads this same model (checked by identity), and otherwise walks up
        // through that element's parents.
        int[] left = cc_ce_source((BoxCell) kw.leftPE, model);
        int[] up = cc_ce_source((BoxCell) kw.upPE, model);
        // With no parent limiting the rows, a range sized by the model's row count is returned. A
        // failure reading the row count is logged and yields no rows.
        if (left == null && up == null) {
            try {
                return IntList.getRangeFromCache(model.getRowCount());
            } catch (TableDataException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
                return new int[0];
            }
        }
        if (left == null) {
            return up;
        }
        if (up == null) {
            return left;
        }
        // The sorted-array intersection expects both row arrays in ascending order.
        return intersectSorted(left, up);
    }

    private static int[] intersectIntArrays(int[] left, int[] up) {
        int[] small = left;
        int[] big = up;
        if (left.length < up.length) {
            small = left;
            big = up;
        } else {
            small = up;
            big = left;
        }
        Arrays.sort(small);
        IntList list = new IntList();
        int n = big.length;
        for (int k = 0; k < n; k++) {
            int i = big[k];
            if (Arrays.binarySearch(small, i) >= 0) {
                list.add(i);
            }
        }
        return list.toArray();
    }

    private static int[] intersectSorted(int[] left, int[] up) {
        return StableUtils.intersectSortedIntArray(left, up);
    }

    public static int[] cc_ce_source(BoxCell xyCell, DataModel model) {
        return (xyCell == null || model == null) ? null : (xyCell.getBeFrom().getSourceResultSet() == model) ? xyCell.getRows() : cc_be_source(xyCell.getBeFrom(), model);
    }

    public List<BoxCell> resolveIntervalLiteral(SequenceExecutor se, Atom atom, String targetName) {
        if (se == null) {
            return null;
        }
        // Null comes back when there is no executor, or when a known target is given something
        // other than a range. An unknown target name (index -1) also gives null.
        int targetIndex = se.getTargetIndexByTargetName(targetName);
        List<BoxCell> reValue = null;
        if (targetIndex > -1) {
            if (!(atom instanceof ColumnRowRange)) {
                return null;
            }
            // The current sheet and a sheet still executing resolve against live expansion state.
            // A finished sheet is resolved through its template and the result's row and column
            // mappings.
            if (targetIndex == se.getCurrentExecutorIndex(this)) {
                    reValue = resolveColumnRowRange((ColumnRowRange) atom);
            } else {
                if (se.isExecuting(targetIndex)) {
                    CellSheetExecutor subExecutor = (CellSheetExecutor) se.getExecutor(targetIndex);
                    reValue = subExecutor.resolveColumnRowRange((ColumnRowRange) atom);
                } else {
                        int[] range = RangeAddressHelper.toRangeBounds((ColumnRowRange) atom);
                        // A first bound of Integer.MAX_VALUE is treated as no usable range and
                        // yields null.
                        if (range[0] == Integer.MAX_VALUE) {
                            return null;
                        }
                        TemplateElementCase tec = se.getTemplateByIndex(targetIndex);
                        ResultElementCase rec = se.getResultByIndex(targetIndex);
                        reValue = collectCellsInRange(tec, rec, range[0], range[1], range[2], range[3]);
                }
            }
        }
        return reValue;
    }

    /**
     * 收集模板区域内的单元格在结果中对应的格子
     */
    @SuppressWarnings("unchecked")
    private List<BoxCell> collectCellsInRange(TemplateElementCase tec, ResultElementCase rec, int startColumn, int startRow, int endColumn, int endRow) {
        Iterator celit = tec.intersect(startColumn, startRow, endColumn, endRow);
        // Each mapping is indexed by result row or column and holds the template row or column it
        // came from, so the scans below find every copy of the template cell.
        int[] rowMapping = (rec == null) ? null : rec.getRowMappingArray();
        int[] colMapping = (rec == null) ? null : rec.getColumnMappingArray();
        List re = new ArrayList();
        while (celit.hasNext()) {
            CellElement cellElement = (CellElement) celit.next();
            if (cellElement != null) {
                int row = cellElement.getRow();
                int col = cellElement.getColumn();
                IntList rowList = new IntList(128);
                IntList colList = new IntList(128);
                // 结果中由该模板行/列扩展出的行号与列号
                int rowMapCount = (rowMapping == null) ? 0 : rowMapping.length;
                for (int k = 0; k < rowMapCount; k++) {
                    if (rowMapping[k] == row) {
                        rowList.add(k);
                    }
                }
                int colMapCount = (colMapping == null) ? 0 : colMapping.length;
                for (int k = 0; k < colMapCount; k++) {
                    if (colMapping[k] == col) {
                        colList.add(k);
                    }
                }
                int rowCount = rowList.size();
                for (int i = 0; i < rowCount; i++) {
                    int colCount = colList.size();
                    for (int k = 0; k < colCount; k++) {
                        if (rec == null) {
                            throw new IllegalArgumentException("resEC cannot be null,please check the value!");
                        }
                        CellElement ce = rec.getCellElement(colList.get(k), rowList.get(i));
                        // A cell returned for a position it does not start at is skipped, so a
                        // cell covering several positions is added once.
                        if (ce != null && ce.getRow() == rowList.get(i) && ce.getColumn() == colList.get(k)) {
                            re.add(ce);
                        }
                    }
                }
            }
        }
        return re;
    }

    /**
     * 解析区域引用，如 A1:B2
     */
    public List<BoxCell> resolveColumnRowRange(ColumnRowRange range) {
        ColumnRowLiteral from = range.getFrom(), to = range.getTo();
        if (to == null) {
            return resolveLiteral(from);
        }
        ColumnRow columnRow1 = from.getTargetColumnRow();
        ColumnRow columnRow2 = to.getTargetColumnRow();
        List<BoxCell> leftLFrom = resolveLiteral(from);
        List<BoxCell> leftLTo = resolveLiteral(to);

        List<BoxCell> re = new ArrayList<BoxCell>();

        // When both ends name the same template cell, the result is the stretch between the two
        // ends' results rather than a rectangle. An empty list comes back when that cell has no
        // slot.
        if (ComparatorUtils.equals(columnRow1, columnRow2)) {
            if (resolveSameTargetRange(columnRow1, leftLFrom, leftLTo, re)) return new ArrayList<BoxCell>();
        } else {
            collectCellsBetween(columnRow1, columnRow2, leftLFrom, leftLTo, re);
        }
        return re;

    }

    private void collectCellsBetween(ColumnRow columnRow1, ColumnRow columnRow2, List<BoxCell> leftLFrom, List<BoxCell> leftLTo, List re) {
        // Corners are normalised, so B2:A1 covers the same rectangle as A1:B2.
        int left = Math.min(columnRow1.column, columnRow2.column), right = Math.max(columnRow1.column, columnRow2.column);
        int top = Math.min(columnRow1.row, columnRow2.row), bottom = Math.max(columnRow1.row, columnRow2.row);

        Map<ColumnRow, Integer> p0 = collectAncestorResults();
        Set<CellElement> narrowSet = new HashSet<CellElement>();

        for (int columnIndex = left; columnIndex <= right; columnIndex++) {
            for (int rowIndex = top; rowIndex <= bottom; rowIndex++) {
                CellElement ce = elementCase.getCellElement(columnIndex, rowIndex);
                // narrowSet makes a merged cell occupying several grid positions contribute only
                // once.
                if (ce == null || narrowSet.contains(ce)) {
                    continue;
                }
                narrowSet.add(ce);
                // The two corner cells reuse the lists already resolved from the literals, so
                // their own locations and conditions still apply. Inner cells are resolved with
                // default locations.
                if (columnIndex == columnRow1.getColumn() && rowIndex == columnRow1.getRow()) {
                    re.addAll(leftLFrom);
                } else if (columnIndex == columnRow2.getColumn() && rowIndex == columnRow2.getRow()) {
                    re.addAll(leftLTo);
                } else {
                    re.addAll(resolveColumnRow(ColumnRow.valueOf(columnIndex, rowIndex), p0));
                }
            }
        }
    }

    private boolean resolveSameTargetRange(ColumnRow location, List<BoxCell> leftLFrom, List<BoxCell> leftLTo, List re) {
        Map<LinkedBoxElement, IntList> map = new HashMap<LinkedBoxElement, IntList>();
        int min = Integer.MAX_VALUE, max = -1;
        // Result indices are 1-based, so they are stored 0-based per linked element. The lowest
        // and highest element positions reached by either end are tracked alongside.
        int size0 = leftLFrom.size();
        for (int i = 0; i < size0; i++) {
            LinkedBoxElement kw = leftLFrom.get(i).getBeFrom();
            min = Math.min(min, kw.indexInTable());
            max = Math.max(max, kw.indexInTable());
            if (map.containsKey(kw)) {
                map.get(kw).add(leftLFrom.get(i).get_result_index() - 1);
            } else {
                IntList a = new IntList();
                map.put(kw, a);
                a.add(leftLFrom.get(i).get_result_index() - 1);
            }
        }
        int size1 = leftLTo.size();
        for (int i = 0; i < size1; i++) {
            LinkedBoxElement kw = leftLTo.get(i).getBeFrom();
            min = Math.min(min, kw.indexInTable());
            max = Math.max(max, kw.indexInTable());
            if (map.containsKey(kw)) {
                map.get(kw).add(leftLTo.get(i).get_result_index() - 1);
            } else {
                IntList a = new IntList();
                map.put(kw, a);
                a.add(leftLTo.get(i).get_result_index() - 1);
            }
        }
        BoxSlot pc = getCellOrEmpty(location.getColumn(), location.getRow(), true);
        // Returning true makes the caller return an empty list.
        if (pc == null) {
            return true;
        }
        return appendSourceCells(re, map, min, max, pc);
    }

    private boolean appendSourceCells(List re, Map<LinkedBoxElement, IntList> map, int min, int max, BoxSlot pc) {
        List<LinkedBoxElement> source = pc.getLinkedElements();
        // Elements strictly between the two ends contribute all their results. An element hit by
        // the ends contributes only the results from its lowest to its highest hit. For example,
        // ends at results 2 and 5 of the same element add results 2 to 5, while an element hit
        // only once adds just that result. If neither end resolved anything, min stays above max
        // and nothing is added.
        for (int i = min; i <= max; i++) {
            LinkedBoxElement kw = source.get(i);
            if (map.containsKey(kw)) {
                // 只取两端引用之间的结果
                IntList list = map.get(kw);
                int minRes = Integer.MAX_VALUE, maxRes = -1;
                for (int m = 0; m < list.size(); m++) {
                    minRes = Math.min(minRes, list.get(m));
                    maxRes = Math.max(maxRes, list.get(m));
                }
                for (int m = minRes; m <= maxRes; m++) {
                    re.add(kw.elementList.get(m));
                }
            } else {
                re.addAll(kw.elementList);
            }
        }
        return false;
    }

    private List<BoxCell> resolveLiteral(ColumnRowLiteral lr) {
        if (lr.isPureColumnRow()) {
            // A plain reference is first looked up in the chain from current_cc_PE(). Only when
            // that finds nothing is it resolved in full.
            List<BoxCell> pts = findBoxListInChain(current_cc_PE(), lr.getTargetColumnRow());
            if (pts != null) {
                return pts;
            }
        }
        Map<ColumnRow, Integer> p0 = collectAncestorResults();
        return resolveCells(lr.getTargetColumnRow(), lr.getLeftLocation(), lr.getUpLocation(), lr.getCondition(), lr.getStart(), lr.getEnd(), p0);
    }

    public List<BoxCell> resolveColumnRowByDefaultLocation(ColumnRow cr) {
        Map<ColumnRow, Integer> p0 = collectAncestorResults();
        return resolveColumnRow(cr, p0);
    }

    List<BoxCell> resolveColumnRow(ColumnRow cr, Map<ColumnRow, Integer> p0) {
        return resolveCells(cr, null, null, null, null, null, p0);
    }

    private List<BoxCell> resolveCells(ColumnRow referredCellLabel, ColumnRowLocation left, ColumnRowLocation up, Node con, Node start, Node end, Map<ColumnRow, Integer> p0) {
        TemplateCellElement tce = elementCase.getTemplateCellElement(referredCellLabel.column, referredCellLabel.row);
        if (tce == null) {
            return new ArrayList<BoxCell>();
        }
        ColumnRow cr0 = ColumnRow.valueOf(tce.getColumn(), tce.getRow(), tce.getColumnSpan(), tce.getRowSpan());

        // A cell not yet in cellRefs is calculated first, so its genealogy node and results exist
        // before they are read.
        if (!cellRefs.contains(cr0)) {
            int currentSheetIndex = calculator.getAttributeAsInt(ReportLocatedError.CURRENT_SHEET_INDEX);
            calculateCellElement(tce, false, currentSheetIndex);
        }
        // The grid is indexed row first, then column.
        GenealogyNode cell = genealogyGrid[tce.getRow()][tce.getColumn()];
        // Column-parent ancestry goes into rowFile and row-parent ancestry into columnFile. After
        // reversal, each list runs from the topmost ancestor down to the target.
        List<ColumnRow> rowFile = buildColumnChain(cr0, cell);
        List<ColumnRow> columnFile = buildRowChain(cr0, cell);
        // The check runs on the locations as given, before one side is inferred from the other.
        checkLocationConflict(cr0, left, up);

        // 只给出一侧定位时，由该侧推出另一侧
        if (left != null && up == null) {
            up = narrowRightLocation(cr0, left, up);
        }else if (left == null && up != null) {
            left = narrowLeftLocation(cr0, left, up);
        }
        return resolveCellsWithChains(cr0, left, up, con, start, end, p0, rowFile, columnFile);
    }

    private List<BoxCell> resolveCellsWithChains(ColumnRow cr0, ColumnRowLocation left, ColumnRowLocation up, Node con, Node start, Node end, Map<ColumnRow, Integer> p0, List<ColumnRow> rowFile, List<ColumnRow> columnFile) {
        FamilyRangeBuilder familyRangeBuilder = new FamilyRangeBuilder(cr0, left, up, p0, rowFile, columnFile).compute();
        List<BoxCell> cells = familyRangeBuilder.getCells();
        List<LinkedBoxElement> members = familyRangeBuilder.getMembers();
        int result_index = familyRangeBuilder.getResultIndex();
        List beCCSet = (List) calculator.getAttribute(BE_CC_SET_KEY);
        LinkedList pe_l_list = (LinkedList) calculator.getAttribute(PE_CC_LIST);
        CellSheetExecutor currentExecutor = (CellSheetExecutor) calculator.getAttribute(CURRENT_EXECUTOR_KEY);
        collectFromSources(cells, members, result_index, beCCSet, pe_l_list, currentExecutor);
        cells = filterByCondition(con, cells);
        // Slicing runs after the condition filter, so start and end count only among the cells
        // that passed it.
        cells = applyNodeRange(start, end, cells);
        return cells;
    }

    private void checkLocationConflict(ColumnRow cr0, ColumnRowLocation left, ColumnRowLocation up) {
        if (isLocationRestricted(left, up)) {
            throw new RegistEditionException(VT4FR.AdvancedFormula, false, Inter.getLocText("Fine-Engine_The_Target_Cell_Is_At") + " " + cr0 + ".");
        }
    }

    private List buildRowChain(ColumnRow cr0, GenealogyNode cell) {
        List<ColumnRow> columnFile = new ArrayList<ColumnRow>();
        columnFile.add(cr0);

        GenealogyNode gn = cell;
        while (gn != null && gn.rowParent != null) {
            gn = gn.rowParent;
            TemplateCellElement ctce = gn.cellElement;
            columnFile.add(ColumnRow.valueOf(ctce.getColumn(), ctce.getRow(), ctce.getColumnSpan(), ctce.getRowSpan()));
        }
        Collections.reverse(columnFile);
        return columnFile;
    }

    private List buildColumnChain(ColumnRow cr0, GenealogyNode cell) {
        List<ColumnRow> rowFile = new ArrayList<ColumnRow>();
        rowFile.add(cr0);

        GenealogyNode gn = cell;
        while (gn != null && gn.columnParent != null) {
            gn = gn.columnParent;
            TemplateCellElement ctce = gn.cellElement;
            rowFile.add(ColumnRow.valueOf(ctce.getColumn(), ctce.getRow(), ctce.getColumnSpan(), ctce.getRowSpan()));
        }
        Collections.reverse(rowFile);
        return rowFile;
    }

    private List<BoxCell> applyNodeRange(Node start, Node end, List<BoxCell> cells) {

        // The defaults 1 and -1 mean the whole list. A start alone sets both ends, so it picks a
        // single item. Non-numeric results and evaluation errors leave the defaults in place.
        int startIndex = 1, endIndex = -1;
        if (start != null) {
            try {
                Object ret = calculator.evalValue(start);
                if (ret instanceof Number) {
                    endIndex = startIndex = ((Number) ret).intValue();
                }
            } catch (UtilEvalError e) {
                FineLoggerFactory.getLogger().error(e.getMessage(),e);
            }
        }
        if (end != null) {
            try {
                Object ret = calculator.evalValue(end);
                if (ret instanceof Number) {
                    endIndex = ((Number) ret).intValue();
                }
            } catch (UtilEvalError e) {
                FineLoggerFactory.getLogger().error(e.getMessage(),e);
            }
        }
        List<BoxCell> cells1;
        // With no range given, the same list instance is returned.
        if (startIndex == 1 && endIndex == -1) {
            cells1 = cells;
        } else {
            cells1 = sliceList(cells, startIndex, endIndex);
        }
        return cells1;
    }

    /**
     * 取第 start 到第 end 个元素（从 1 开始，负数从末尾倒数）
     */
    private List sliceList(List list, int start, int end) {
        // Positions are 1-based, and negative ones count back from the end, with both ends
        // inclusive. With 5 items, (2, 3) gives items 2 and 3, and (-2, -1) gives the last two. A
        // start past the end yields an empty list.
        if (start < 0) {
            start = list.size() + start;
        } else {
            start -= 1;
        }
        start = Math.max(start, 0);

        if (end < 0) {
            end = list.size() + end;
        } else {
            end -= 1;
        }
        end = Math.min(end, list.size() - 1);
        List re = new ArrayList();
        for (int i = start; i <= end; i++) {
            re.add(list.get(i));
        }
        return re;
    }

    private List filterByCondition(Node con, List<BoxCell> cells) {
        if (con != null) {
            Map<ColumnRow, Integer> p0 = collectAncestorResults();
            CellNameSpace ns = new CellNameSpace(p0, this);
            calculator.pushNameSpace(ns);

            List<BoxCell> tmp = new ArrayList<BoxCell>();
            LinkedList pe_l_list = (LinkedList) calculator.getAttribute(PE_CC_LIST);
            for (int i = 0, j = cells.size(); i < j; i++) {
                BoxCell pts = cells.get(i);
                // Each candidate is pushed as the current cell while the condition is evaluated.
                // It is popped in finally, so the list stays balanced even when evaluation fails.
                pe_l_list.add(pts);
                try {
                    Object ret = calculator.evalValue(con);
                    // Only Boolean.TRUE keeps a cell. Other results and evaluation errors drop it.
                    if (Boolean.TRUE.equals(ret)) {
                        tmp.add(pts);
                    }
                } catch (UtilEvalError e) {
                    String message = "error happens at calculate formula\n"
                            + "formula expression is " + con
                            + "\nerror message is " + e.getMessage();
                    FineLoggerFactory.getLogger().error(message, e);
                } finally {
                    pe_l_list.removeLast();
                }
            }
            cells = tmp;
            calculator.removeNameSpace(ns);
        }
        return cells;
    }

    private void collectFromSources(List<BoxCell> cells, List<LinkedBoxElement> members, int result_index, List beCCSet, LinkedList pe_l_list, CellSheetExecutor currentExecutor) {
        // result_index 为 0 取全部，正数取第几个，负数从末尾倒数
        for (int a = 0, b = members.size(); a < b; a++) {
            List<BoxCell> pts = members.get(a).cc_ce_array(calculator, beCCSet, pe_l_list, currentExecutor);
            // A source with 4 results gives its 4th for result_index -1 and its first for -4.
            // Indices outside a source's range add nothing for that source rather than failing.
            if (result_index == 0) {
                cells.addAll(pts);
            } else if (result_index > 0 && result_index <= pts.size()) {
                cells.add(pts.get(result_index - 1));
            } else if (result_index < 0 && result_index + pts.size() >= 0) {
                cells.add(pts.get(result_index + pts.size()));
            }
        }
	}

    private ColumnRowLocation narrowLeftLocation(ColumnRow cr0, ColumnRowLocation left, ColumnRowLocation up) {
        // With up set to ALL, or with no dimension inside the target's span, left stays null.
        // Otherwise the first dimension lying inside the span becomes the only left dimension.
        if (up == ColumnRowLocation.ALL) {
            return left;
        }

        LocationDim[] dims = up.getDims();
        for (LocationDim dim : dims) {
            if (cr0.contains(dim.getColumnrow())) {
                left = new ColumnRowLocation(new LocationDim[] {new LocationDim(dim.getColumnrow(), dim.getOp(), dim.getIndex())});
                break;
            }
        }
        return left;
    }

    private ColumnRowLocation narrowRightLocation(ColumnRow cr0, ColumnRowLocation left, ColumnRowLocation up) {
        // With left set to ALL, or with no dimension inside the target's span, up stays null.
        // Otherwise the first matching dimension becomes the only up dimension.
        if (left == ColumnRowLocation.ALL) {
            return up;
        }

        LocationDim[] dims = left.getDims();
        for (LocationDim dim : dims) {
            if (cr0.contains(dim.getColumnrow())) {
                up = new ColumnRowLocation(new LocationDim[]{new LocationDim(dim.getColumnrow(), dim.getOp(), dim.getIndex())});
                break;
            }
        }
        return up;
    }

    private boolean isLocationRestricted(ColumnRowLocation left, ColumnRowLocation up) {
        // While initialized is false, any left or up location makes the lookup throw.
        return !initialized && (left != null || up != null);
    }

    @Override
    protected Object resolveCRAddress(CRAddress crAddress) {
        ColumnRow cr = crAddress.getTarget();
        BoxCell cellElement = findBoxCE(cr);
        // Result indices are 1-based, so 0 signals that no cell was found.
        return cellElement != null ? new Integer(cellElement.get_result_index()) : new Integer(0);
    }
}
