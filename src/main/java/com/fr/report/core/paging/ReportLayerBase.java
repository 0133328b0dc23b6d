/*
 * Turns a worksheet's template cells into a grid of LayerCell nodes, links each node to its left
 * and up parent nodes, and stops with an error if parents form a cycle. It then collects the root
 * nodes, widens each root's region to cover its descendants, and passes groups of roots with
 * overlapping regions to a visitor. The calls depend on order: buildCellMatrix fills cellMatrix,
 * collectCells reads it and sets dataModel from the first root holding a DSColumn, and
 * travelGroups needs the regions that collectCells computed. The constructor prepares the shared
 * calculator, and loading the class runs a license check.
 */
package com.fr.report.core.paging;

import com.fr.base.SynchronizedLiveDataModelUtils;
import com.fr.base.TableData;
import com.fr.data.TableDataSource;
import com.fr.general.Inter;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataColumn;
import com.fr.log.FineLoggerFactory;
import com.fr.page.ReportPageAttrProvider;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.cell.cellattr.CellExpandAttr;
import com.fr.report.cell.cellattr.CellGUIAttr;
import com.fr.report.cell.cellattr.core.group.DSColumn;
import com.fr.report.cell.cellattr.core.group.FunctionGrouper;
import com.fr.report.cell.cellattr.core.group.RecordGrouper;
import com.fr.report.core.ReportUtils;
import com.fr.report.core.expand.CellRegion;
import com.fr.report.core.expand.CellVisitor;
import com.fr.report.core.expand.GenealogyNode;
import com.fr.report.core.reserve.ExecuteParameterMapNameSpace;
import com.fr.report.core.sheet.SheetExecutor;
import com.fr.report.elementcase.ElementCase;
import com.fr.report.report.Report;
import com.fr.report.stable.WorkSheetAttr;
import com.fr.report.worksheet.WorkSheet;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.ColumnRow;
import com.fr.stable.DeathCycleException;
import com.fr.stable.FT;
import com.fr.stable.script.CalculatorKey;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 主要制造矩阵
 * 通过build得到当前sheet的二维网格数组
 */
public abstract class ReportLayerBase extends SheetExecutor {
    // begin: ds column相关
    protected TableData tableData = null;
    /**
     * Stays null until collectCells meets a root cell whose value is a DSColumn; a later root does
     * not replace a non-null model.
     */
    protected DataModel dataModel = null;
    protected DSColumn dsColumn = null;
    // end

    protected WorkSheet sheet;

    /**
     * shrinkToFitMode
     */
    protected int shrinkToFitMode = 3;

    /**
     * cell mat
     */
    protected LayerCell[][] cellMatrix;

    /**
     * Row ranges with an exclusive end: header rows 2 to 4 are stored as FT(2, 5); they stay null
     * when the page settings give no valid range.
     */
    protected FT repeatHeaderRows = null;
    protected FT repeatFooterRows = null;

    protected ReportLayerBase(WorkSheet sheet, Map executeParameterMap) {
        super(executeParameterMap);

        this.sheet = sheet;

        //纵向打印重复序列：表头和表尾
        ReportPageAttrProvider reportPage = sheet.getReportPageAttr();
        if (reportPage != null) {
            //表头
            int from = reportPage.getRepeatHeaderRowFrom();
            int to = reportPage.getRepeatHeaderRowTo();
            // A negative start or an end before the start leaves the range null, so that range is
            // not set.
            if (to >= from && from >= 0) {
                this.repeatHeaderRows = new FT(from, to + 1);
            }

            //表尾
            from = reportPage.getRepeatFooterRowFrom();
            to = reportPage.getRepeatFooterRowTo();
            if (to >= from && from >= 0) {
                this.repeatFooterRows = new FT(from, to + 1);
            }
        }

        // The calculator holds the sheet, its workbook as table data source, and the live data
        // model map, so that formulas run while building can reach them.
        this.calculator = Calculator.createCalculator();
        this.calculator.setAttribute(LAYER_TYPE_FLAG_KEY, LAYER_TYPE_FLAG_KEY);
        this.calculator.setAttribute(Report.KEY, sheet);
        this.calculator.setAttribute(TableDataSource.KEY, sheet.getTemplateWorkBook());
        this.calculator.setAttribute(SynchronizedLiveDataModelUtils.CUR_LIVE_RS, this.liveDataModelMap);
        this.shrinkToFitMode = ReportUtils.getReportSettings(sheet).getShrinkToFitMode();
        try {
            // Each page-number name is bound to its own name string; a failure here is only logged
            // and construction goes on.
            this.calculator.set("$$totalPage_number", "$$totalPage_number");
            this.calculator.set("$$page_number", "$$page_number");
        } catch (Exception ex) {
            FineLoggerFactory.getLogger().error(ex.getMessage(), ex);
        }
        // The execute parameters are pushed as a namespace after all attributes are set;
        // validateSheet only logs and never stops construction.
        this.calculator.pushNameSpace(ExecuteParameterMapNameSpace.create(executeParameterMap));
        this.validateSheet();
    }

    /**
     * Logs an error when the sheet direction is not 2 or when the sheet has any float element; the
     * loop logs once and then breaks, so the float message appears at most once.
     */
    private void validateSheet() {
        WorkSheetAttr attr = this.sheet.getWorkSheetAttr();
        if (attr != null) {
            if (attr.getDirection() != 2) {
                FineLoggerFactory.getLogger().error(Inter.getLocText("Fine-Engine_Report_NS_LayerReport_columns"));
            }
        }

        for (Iterator iterator = this.sheet.floatIterator(); iterator.hasNext(); ) {
            FineLoggerFactory.getLogger().error(Inter.getLocText("Fine-Engine_Report_NS_LayerReport_float"));
            break;
        }
    }

    /**
     * The matrix is indexed [row][column] and sized from the sheet, so every template cell
     * position fits. One travel list is shared by the whole recursive build.
     */
    protected void buildCellMatrix() {
        cellMatrix = new LayerCell[sheet.getRowCount()][sheet.getColumnCount()];
        ArrayList travel = new ArrayList();
        CellElement cellElement;
        for (Iterator iterator = sheet.cellIterator(); iterator.hasNext(); ) {
            cellElement = (CellElement) iterator.next();
            buildCell((TemplateCellElement) cellElement, travel);
        }
    }

    /**
     * A memoized depth-first build: a cell already in cellMatrix is returned at once, and travel
     * holds the current parent path. If A's left parent is B and B's up parent is A, travel
     * becomes [A, B, A] and is thrown. A null element, such as a parent coordinate with no cell,
     * returns null and counts as no parent.
     */
    protected LayerCell buildCell(TemplateCellElement te, List travel) {

        if (te == null || travel == null) return null;

        if (cellMatrix[te.getRow()][te.getColumn()] != null) {
            return cellMatrix[te.getRow()][te.getColumn()];
        } else if (travel.contains(te)) {
            travel.add(te);
            throw new DeathCycleException(this.calculator, "Death cycle exists when calculate parent: " + travel);
        }

        travel.add(te);

        CellExpandAttr ea = te.getCellExpandAttr();
        LayerCell left = null, up = null;
        ColumnRow cr;
        // Parents are built before the child so that the child's constructor gets finished parent
        // nodes.
        if ((cr = ea.getLeftParentColumnRow()) != null) {
            TemplateCellElement cellElement = sheet.getTemplateCellElement(cr.column, cr.row);
            left = buildCell(cellElement, travel);
        }
        if ((cr = ea.getUpParentColumnRow()) != null) {
            TemplateCellElement cellElement = sheet.getTemplateCellElement(cr.column, cr.row);
            up = buildCell(cellElement, travel);
        }

        TableDataColumn dc = null;
        boolean divided = false;

        Object val = te.getValue();
        // Only a DSColumn value carries a data column; divided is true only for a FunctionGrouper
        // whose divide mode is not 1.
        if (val instanceof DSColumn) {
            dc = ((DSColumn) val).getColumn();
            RecordGrouper rs = ((DSColumn) val).getGrouper();
            if (rs instanceof FunctionGrouper) {
                int type = ((FunctionGrouper) rs).getDivideMode();
                divided = type != 1;
            }
        }

        LayerCell layerCell = new LayerCell(te, left, up, dc, divided);
        // The node is stored before linkChildren runs, so each cell joins its parents' child lists
        // only once; later requests return early from the matrix.
        cellMatrix[te.getRow()][te.getColumn()] = layerCell;
        // Removing the cell takes it off the path, so a sibling branch that reaches the same cell
        // is not taken for a cycle.
        travel.remove(te);
        linkChildren(left, up, layerCell);

        return layerCell;
    }

    private void linkChildren(LayerCell left, LayerCell up, LayerCell va) {
        if (left != null) {
            if (left.children == null) {
                left.children = new ArrayList();
            }
            left.children.add(va);
        }

        if (up != null) {
            if (up.children == null) {
                up.children = new ArrayList();
            }
            up.children.add(va);
        }
    }

    /**
     * Sorts the array in place by region start and then sweeps it. A group opens at cells[i] and
     * grows while the next start is at or below the running end; regions [0,2], [1,5], [6,7] give
     * the group {first, second} with end 5 and then {third} with end 7. The visitor gets the
     * group's first cell, the group and the merged end, and returning true stops the sweep.
     */
    protected void travelGroups(LayerCell[] cells, CellVisitor cv) {
        sortCells(cells);
        for (int i = 0; i < cells.length; ) {
            List children = new ArrayList();
            LayerCell lc = cells[i];
            int end = lc.region.end;
            // 收集区域相互重叠的一组单元格
            for (LayerCell cur = lc; cur.region.start <= end; cur = cells[i]) {
                end = Math.max(end, cur.region.end);

                children.add(cur);

                // The break keeps the loop header from reading past the array after the last cell.
                if (++i >= cells.length) break;
            }
            if (cv.visit(lc, children, end)) return;
        }
    }

    /**
     * Cells without GUI attributes use the default. Row height is shrunk when the cell adjust mode
     * is 1, or when the sheet mode is 1 and the cell mode is 3. Column width is shrunk when the
     * cell mode is 2, or when the sheet mode is 2 and the cell mode is 3. Nothing happens unless
     * the report is an ElementCase.
     */
    protected void shrinkCellToFit(CellElement e, Report sheet) {
        if (e == null || sheet == null)
            return;

        CellGUIAttr guiAttr = e.getCellGUIAttr();
        if (guiAttr == null) {
            guiAttr = CellGUIAttr.DEFAULT_CELLGUIATTR;
        }
        if ((shrinkToFitMode == 1 && guiAttr.getAdjustMode() == CellGUIAttr.ADJUST_MODE_DEFAULT)
                || guiAttr.getAdjustMode() == 1) {
            if (sheet instanceof ElementCase)
                ((ElementCase) sheet).shrinkTOFitRowHeightForCellElement(e);
        }

        if ((shrinkToFitMode == 2 && guiAttr.getAdjustMode() == CellGUIAttr.ADJUST_MODE_DEFAULT)
                || guiAttr.getAdjustMode() == 2) {
            if (sheet instanceof ElementCase)
                ((ElementCase) sheet).shrinkTOFitColumnWidthForCellElement(e);
        }
    }

    protected void sortCells(LayerCell[] cells) {
        if (cells == null) return;

        Arrays.sort(cells, new Comparator() {

            @Override
            public int compare(Object o, Object k) {
                // Ascending order by region start; the array passed in is reordered, not copied.
                return ((LayerCell) o).region.start - ((LayerCell) k).region.start;
            }
        });
    }

    /**
     * Roots are cells with neither a left nor an up parent, added in row-major order. Regions are
     * widened only after every root is collected.
     */
    protected void collectCells(List rets) {
        if (rets == null) return;

        for (int i = 0; i < cellMatrix.length; i++) {
            LayerCell[] cells = cellMatrix[i];
            int cellCount = cells == null ? 0 : cells.length;
            for (int j = 0; j < cellCount; j++) {
                LayerCell cell = cells[j];
                if (cell != null && cell.leftParent == null && cell.upParent == null) {
                    rets.add(cell);

                    if (dataModel == null) {
                        CellElement e = cell.element;
                        Object val = e.getValue();
                        if (val instanceof DSColumn) {
                            this.dsColumn = (DSColumn) val;
                            // The dataset named by the DSColumn is looked up through the inherited
                            // __us_name2ResultSet and stored in dataModel.
                            this.setResultSet(((DSColumn) val).getDSName());
                        }
                    }
                }
            }
        }

        // 扩大每个根单元格的区域以覆盖其所有子单元格
        for (int i = 0, len = rets.size(); i < len; i++) {
            LayerCell layerCell = (LayerCell) rets.get(i);
            layerCell.computeRegion();
        }
    }

    protected void setResultSet(String datasetName) {
        this.dataModel = this.__us_name2ResultSet(datasetName);
    }

    /**
     * Throws when no license is present. It also throws when the license class has a public
     * method, other than getJSONObject, whose name starts with is, get or max, or is one of the
     * listed names, and that method is not native.
     */
    private static void checkLicense() {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }

        Method[] methods = license.getClass().getMethods();
        String[] ignoredMethodnames = new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
        for (Method method : methods) {
            String name = method.getName();
            if (!name.equals("getJSONObject") && (name.startsWith("is") || name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(ignoredMethodnames, name))) {
                if (Modifier.isNative(method.getModifiers())) {
                    continue;
                }
                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
            }
        }
    }

    static {
        // Runs once when the class is loaded, so a failed check makes the class unusable.
        checkLicense();
    }

    /**
     * Set in the constructor as an attribute whose value is the key itself.
     */
    public static final CalculatorKey LAYER_TYPE_FLAG_KEY = CalculatorKey.createKey("LAYER_TYPE_FLAG");

    /**
     * One node of the parent tree for a template cell, with its data column, its divide flag, its
     * position and a region that computeRegion can widen.
     */
    public static class LayerCell extends GenealogyNode {

        /**
         * CalculatorKey
         */
        public static final CalculatorKey CELL_KEY = CalculatorKey.createKey(LayerCell.class.getName());

        /**
         * data column
         */
        protected TableDataColumn dataColumn;

        /**
         * column index
         */
        protected int columnIndex = Integer.MIN_VALUE;

        /**
         * region
         */
        protected CellRegion region;

        /**
         * divided
         */
        public boolean divided = false;

        /**
         * ColumnRow
         */
        public ColumnRow columnRow;

        /**
         * expanded
         */
        private boolean expanded;

        /**
         * The region starts as the cell's own span: a cell at column 2, row 3, two columns wide
         * and one row high gives CellRegion(2, 3, 3, 3).
         */
        protected LayerCell(TemplateCellElement te, LayerCell left, LayerCell up, TableDataColumn dc, boolean isDivided) {
            super(te, left, up);
            this.dataColumn = dc;
            this.divided = isDivided;
            this.columnRow = ColumnRow.valueOf(te.getColumn(), te.getRow());
            this.region = new CellRegion(te.getColumn(), te.getRow(), te.getColumn() + te.getColumnSpan() - 1, te.getRow() + te.getRowSpan() - 1);
        }

        /**
         * 在首次调用时解析数据列在数据集中的索引并缓存
         */
        public int getColumnIndex(DataModel dataModel) {
            // Integer.MIN_VALUE means no index, both here and in the cached field.
            if (dataModel == null || dataColumn == null) {
                return Integer.MIN_VALUE;
            }

            // Any value from -1 upward counts as resolved and is returned from the cache.
            // Integer.MIN_VALUE, and any other value below -1, is looked up again.
            if (columnIndex >= -1) {
                return columnIndex;
            }

            columnIndex = dataColumn.getColumnIndex(dataModel, null);
            // A failed lookup is logged and the field stays at Integer.MIN_VALUE, so the next call
            // retries.
            if (columnIndex == Integer.MIN_VALUE) {
                FineLoggerFactory.getLogger().error(Inter.getLocText("Fine-Engine_Report_NS_LayerReport_MultiDs"));
            }

            return columnIndex;
        }

        /**
         * Post-order: each child's region is computed first and then merged into this one. The
         * region is changed in place, and a child that has two parents is merged into both.
         */
        public CellRegion computeRegion() {
            if (children != null) {
                for (int i = 0, l = children.size(); i < l; i++) {
                    this.region.merge(((LayerCell) children.get(i)).computeRegion());
                }
            }
            return this.region;
        }

        /**
         * 获取是否展开
         *
         * @return 是则返回true
         */
        public boolean getExpanded() {
            // A plain flag, changed only through setExpanded.
            return this.expanded;
        }

        /**
         * 设置是否展开
         *
         * @param exp 是否展开
         */
        public void setExpanded(boolean exp) {
            this.expanded = exp;
        }
    }
}
