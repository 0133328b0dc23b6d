package com.fr.report.core.expand;

import com.fr.base.BaseFormula;
import com.fr.base.Parameter;
import com.fr.base.Utils;
import com.fr.calculate.cell.BoxCEProvider;
import com.fr.general.FArray;
import com.fr.general.data.TableDataException;
import com.fr.interruption.CalculationScene;
import com.fr.interruption.Condition;
import com.fr.interruption.Conditions;
import com.fr.log.FineLoggerFactory;
import com.fr.performance.anno.Monitor;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.CellHelper;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.cellcase.CellElementCaseHelper;
import com.fr.report.core.sheet.SheetExecutor;
import com.fr.report.report.TemplateReport;
import com.fr.report.restriction.ReportRestrictionScene;
import com.fr.restriction.RestrictionDealer;
import com.fr.restriction.Restrictions;
import com.fr.restriction.dimension.Dimension;
import com.fr.stable.ColumnRow;
import com.fr.stable.ListSet;
import com.fr.stable.Primitive;
import com.fr.stable.UtilEvalError;
import com.fr.stable.collections.map.LongMap;
import com.fr.web.core.SessionHelper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Monitor(key = "se")
@EnableMetrics
public class CellSheetExecutor extends SheetExecutor {
    /* 需要执行计算的报表 */
    private TemplateReport report;

    /* 计算的单元格个数 */
    private int metricCount = 0;

    private GenealogyNode[][] nodeGrid;


    /* 行扩展的辅助处理器 */
    final AbstractCellProcessor ROW_HELPER = new RowLeadHelper(this, CellHelper.ROW_LEAD_Helper,
    		CellElementCaseHelper.ROW_LEAD_HELPER,
            ExpandStyle.ROW_LEAD, AxisAccessor.ROW_LEAD, true);

    /* 列扩展的辅助处理器 */
    private final AbstractCellProcessor COLUMN_HELPER = new ColumnLeadHelper(this, CellHelper.COL_LEAD_HELPER,
    		CellElementCaseHelper.COL_LEAD_HELPER,
            ExpandStyle.COLUMN_LEAD, AxisAccessor.COLUMN_LEAD, false);


    //Chart

    /**
     * 根据数据报表产生的3个数组, 拼装成适合图表的二维表.
     *
     * @param data        输出的类别列表, 先被清空
     * @return Object[][] 拼装完毕后的图表展现的二维表数据.
     */
    @Override
    public Object[][] boxCE2Array2D4List(BoxCEProvider[] category, BoxCEProvider[] series, BoxCEProvider[] formserors, BoxCEProvider[] datavalues, BoxCEProvider[] former,
                                         List data, List categoryVar, List seriesVar) {
        // 二维表中的数据值.
        data.clear();
        // 结果辅助
        List result_categor = new ArrayList();
        List result_series = new ArrayList();
        List result_data = new ArrayList();
        ListSet result_categor_set = new ListSet();
        ListSet result_series_set = new ListSet();
        ListSet result_data_set = new ListSet();

        // 对应于类别, 系列展开后的集合
        List big_categor_series_data = new ArrayList();
        ListSet big_category_set = new ListSet();
        // 扩展列表的游标
        int a_size;
        int b_size;
        int c_size;
        int d_size;

        // 类别扩展
        a_size = 0;
        b_size = 0;
        c_size = 0;
        d_size = 0;
        // 以水平轴为主;
        collectPairs(category, datavalues, former, result_categor, result_categor_set,
                big_categor_series_data, big_category_set, a_size, d_size);

        // 清空辅助数组
        if (!categoryVar.isEmpty()) {
            big_categor_series_data.clear();
            collectPairs(series, datavalues, former, result_series, result_series_set,
                    big_categor_series_data, big_category_set, b_size, d_size);
        }

        // 清空辅助数组
        if (!seriesVar.isEmpty()) {
            big_categor_series_data.clear();
            collectPairs(formserors, datavalues, former, result_data, result_data_set,
                    big_categor_series_data, big_category_set, c_size, d_size);
        }

        // 组织类别列表
        List categor = new ArrayList();
        categor.addAll(big_category_set);

        List series2Order = new ArrayList();
        //没有类别
        if (categoryVar.isEmpty()) {
            // 补充类别列表
            data.addAll(result_categor);
            series2Order.addAll(result_categor_set);
        } else {
            // 复制行
            int datasize = result_categor_set.size() * categoryVar.size() * (seriesVar.isEmpty() ? 1 : seriesVar.size());
            for (int i = 0; i < datasize; i++) {
                series2Order.add(result_categor_set.get(i % result_categor_set.size()));
                data.add(result_categor_set.get(i % result_categor_set.size()));
            }
        }

        return assembleListMatrix(former, result_categor_set, categoryVar, seriesVar,
                result_categor, result_series, result_data, big_categor_series_data, categor, series2Order);
    }

    /**
     * The int cursors are copies, so each call starts from the values passed in, and its advances
     * never reach the caller.
     */
    private void collectPairs(BoxCEProvider[] category, BoxCEProvider[] formserors, BoxCEProvider[] former, List result_categor, ListSet result_categor_set,
                              List big_categor_series_data, ListSet big_category_set, int a_size, int d_size) {
        int categor_len = former.length;
        for (int i = 0; i < categor_len; i++) {
            // 与第一列单元格比较
            int category_len = category.length;
            // The cursor only moves forward and keeps its place across iterations of i, so
            // category must follow the same order as former. A provider is skipped while it fails
            // to cover former[i] on both axes, and the loop stops once it lines up on at least one
            // axis.
            while (isBeforeProvider(category, former, a_size, i, category_len)) {
                a_size++;
            }
            // 与第二列单元格比较
            int series_len = formserors.length;
            while (isBeforeProvider(formserors, former, d_size, i, series_len)) {
                d_size++;
            }
            // If either list runs out before reaching former[i], that value has no category or
            // series and is left out of both lists.
            if (d_size >= series_len || a_size >= category_len) {
                continue;
            }
            // 放入类别.
            String categoryText = Utils.objectToString(dealChartValueFormula(category[a_size].getValue()));
            result_categor.add(categoryText);
            result_categor_set.add(categoryText);
            // 放入系列.
            String seriesText = Utils.objectToString(dealChartValueFormula(formserors[d_size].getValue()));
            big_categor_series_data.add(seriesText);
            big_category_set.add(seriesText);
        }
    }

    private Object[][] assembleListMatrix(BoxCEProvider[] former, ListSet result_categor_set,
                                 List categoryVar, List seriesVar, List result_categor, List result_series,
                                 List result_data, List big_categor_series_data, List categor, List series2Order) {
        // 从result_categor, result_series, result_data,重组.
        Object[][] result = new Object[categor.size()][series2Order.size()];
        //单个扩展
        if (categoryVar.isEmpty()) {
            // The loop stops at the shortest of former and the two collected lists, so unmatched
            // trailing values are dropped.
            for (int i = 0, size = former.length; i < size && i < big_categor_series_data.size()
                    && i < result_categor.size(); i++) {
                int rowIndex = categor.indexOf(big_categor_series_data.get(i));
                int columnIndex = series2Order.indexOf(result_categor.get(i));
                if (rowIndex < 0 || columnIndex < 0) {
                }
                else {
                    if (!(former[i].getValue() instanceof Primitive)) {
                        result[rowIndex][columnIndex] = dealChartValueFormula(former[i].getValue());
                    }
                }

            }
        }else {
        	//两个维度的
        	for (int i = 0, size = former.length; i < size && i < big_categor_series_data.size() && i < result_categor.size(); i++) {
                int rowIndex = categor.indexOf(big_categor_series_data.get(i));
                int columnIndex = 0;
                try{
                	columnIndex = computeCellIndex(i, series2Order.size(), result_categor_set, categoryVar
                            , seriesVar, result_categor, result_series, result_data);
                }catch (TableDataException e){
                	FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }

                if (rowIndex < 0 || columnIndex < 0) {
                }
                else {
                    // Primitive values are left as null in the matrix.
                    if (!(former[i].getValue() instanceof Primitive)) {
                        result[rowIndex][columnIndex] = dealChartValueFormula(former[i].getValue());
                    }
                }

            }

        }
        return result;

    }

    private int computeCellIndex(int i, int seriesVarSize, ListSet result_categor_set, List h, List m, List result_categor, List result_series, List result_data) throws TableDataException{
        assert (h != null);
        assert (m != null);
        assert (result_categor != null);
        assert (result_categor_set != null);
        assert (result_series != null);
        assert (result_data != null);

        int result = result_categor_set.indexOf(result_categor.get(i));
        int result_h = h.indexOf(result_series.get(i));
        int h_size = h.size();
        int m_size = m.size();
        if (m_size > 0 && h_size > 0) {
            int result_m = m.indexOf(result_data.get(i));
            // Offsets are taken in proportion to the column count, multiplying before the integer
            // division. For example, with 12 columns, 2 outer values and 3 inner values, the outer
            // index 1 and inner index 2 at category 0 give 0 + 1*12/6 + 2*12/3 = 10.
            return result + result_h * seriesVarSize / (m_size * h_size) + result_m * seriesVarSize / m_size;
        }
        if (h_size > 0) {
            return result + result_h * seriesVarSize / (h_size);
        }
        return result;
    }

    private boolean isBeforeProvider(BoxCEProvider[] categorys, BoxCEProvider[] former, int a_size, int i, int ca_len) {
        // The bound check comes first so the array is never read past ca_len. Edges are exclusive:
        // a provider stops matching horizontally only when it starts at or left of former[i] and
        // reaches at least as far right.
        return a_size < ca_len && /*水平*/(categorys[a_size].getColumn() > former[i].getColumn() || getRightEdge(categorys[a_size]) < getRightEdge(former[i])) &&
                (/*垂直*/categorys[a_size].getRow() > former[i].getRow() || getBottomEdge(categorys[a_size]) < getBottomEdge(former[i]));
    }

    //get right edge
    private int getRightEdge(final BoxCEProvider provider) {
        return provider.getColumn() + provider.getColumnSpan();
    }

    //get bottom edge
    private int getBottomEdge(final BoxCEProvider provider) {
        return provider.getRow() + provider.getRowSpan();
    }

    /**
     * 组合表格内的数据到一个二维数组.
     * 注意公式转换成值.
     *
     * @param allvalues 列方向的数据.
     * @param rowValues 行方向的数据.
     * @param former    填入二维表的数据.
     * @return 表格二维数据.
     */
    @Override
    public Object[][] boxCE2Array2D(BoxCEProvider[] allvalues, BoxCEProvider[] rowValues, BoxCEProvider[] former) {
        //首先收集数据
        List tatolvalues = new ArrayList();
        ArrayList formserorsRows = new ArrayList();
        collectFormulaValues(allvalues, tatolvalues, formserorsRows);
        ListSet tatolcolumns = new ListSet();
        ArrayList formserorsColumns = new ArrayList();
        collectExpandedValues(rowValues, tatolcolumns, formserorsColumns);
        List tatolrows = new ArrayList(tatolcolumns);

        ListSet columnset = new ListSet();
        for(Object o : tatolvalues) {
            columnset.add(o);
        }
        List columns = new ArrayList(columnset);

        Object[][] result = new Object[tatolrows.size()][columns.size()];
        return fillMatrix(allvalues, former, columns, formserorsRows, formserorsColumns,
                tatolrows, result, tatolrows.size(), columns.size(), former.length);
    }

    private Object[][] fillMatrix(BoxCEProvider[] allvalues, BoxCEProvider[] former, List columns,
                                  List formserorsRows, List formserorsColumns, List tatolrows, Object[][] result,
                                  int rItems, int pItems, int oItems) {
        // 处理两种特殊情况
        if (rItems <= oItems && pItems <= 1) {
            result = fillColumnVector(former, formserorsColumns, tatolrows, rItems, oItems);
        }
        else if (pItems == oItems && rItems <= 1) {
            result = new Object[1][pItems];
            for (int i = 0; i < oItems; i++) {
                result[0][i] = dealChartValueFormula(former[i].getValue());
            }
        }
        else if (formserorsColumns.size() == oItems
                && formserorsRows.size() == oItems) {
            for (int i = 0; i < oItems; i++) {
                // 由name找到行号, 列号
                int actualRow = tatolrows.indexOf(formserorsColumns.get(i));
                int actualColumn = columns.indexOf(formserorsRows.get(i));
                // A name missing from the row or column lists gives -1, and that value is dropped
                // rather than placed.
                if (actualRow < 0 || actualColumn < 0) {
                } else {
                    if (!(former[i].getValue() instanceof Primitive)) {
                        result[actualRow][actualColumn] = dealChartValueFormula(former[i].getValue());
                    }
                }

            }
        } else if (startsWithSameLead(allvalues, former)) {
            // 按行依次填充
            int idx = 0;
            for (int p = 0, pSize = tatolrows.size(); p < pSize; p++) {
                for (int r = 0, rSize = columns.size(); r < rSize; r++) {
                    if (idx < former.length && !(former[idx].getValue() instanceof Primitive)) {
                        result[p][r] = dealChartValueFormula(former[idx].getValue());
                    }
                    // idx advances even for skipped Primitive values, so later values keep their
                    // grid positions.
                    idx++;
                }
            }
        } else {
            // 按列依次填充
            fillByColumns(former, columns, tatolrows, result);
        }
        return result;
    }

    private void fillByColumns(BoxCEProvider[] former, List columns,
            List tatolrows, Object[][] result) {
        int idx = 0;
        for (int r = 0, rSize = columns.size(); r < rSize; r++) {
            for (int p = 0, pSize = tatolrows.size(); p < pSize; p++) {
                if (idx < former.length && !(former[idx].getValue() instanceof Primitive)) {
                    result[p][r] = dealChartValueFormula(former[idx].getValue());
                }
                idx++;
            }
        }
    }

    private Object[][] fillColumnVector(BoxCEProvider[] former, List formserorsColumns, List tatolrows, int rItems, int oItems) {
        Object[][] result;
        result = new Object[rItems][1];
        for (int i = 0; i < oItems && i < formserorsColumns.size(); i++) {
            if (rItems == oItems) {
                result[i][0] = dealChartValueFormula(former[i].getValue());
            } else {
                // 由name找到行号, 列号
                int actualNode = tatolrows.indexOf(formserorsColumns.get(i));
                if (actualNode < 0 || former[i].getValue() instanceof Primitive) {
                } else {
                    result[actualNode][0] = dealChartValueFormula(former[i].getValue());
                }
            }
        }
        return result;
    }

    private void collectExpandedValues(BoxCEProvider[] rowValues, ListSet tatolcolumns, List formserorsColumns) {
        // The scan stops at the first provider with no origin rather than skipping it. Later
        // providers are ignored.
        for (int i = 0, size = rowValues.length; i < size && rowValues[i].getBeFrom() != null; i++) {
            if (!(rowValues[i].getValue() instanceof Primitive)) {
            }
            tatolcolumns.add(dealChartValueFormula(rowValues[i].getValue()));
            // 按展开后的跨度重复放入
            int fsize = (rowValues[i].getColumnSpan()
                    - rowValues[i].getBeFrom().get_ce_from().getColumnSpan()
                    + rowValues[i].getRowSpan() - rowValues[i].getBeFrom().get_ce_from().getRowSpan() + 1);
            for (int j = 0; j < fsize; j++) {
                formserorsColumns.add(dealChartValueFormula(rowValues[i].getValue()));
            }
        }
    }

    private void collectFormulaValues(BoxCEProvider[] allvalues, List tatolvalues, List formserorsRows) {
        for (int i = 0, size = allvalues.length; i < size && allvalues[i].getBeFrom() != null; i++) {
            // 处理allvalues中的公式列展开
            if (!(allvalues[i].getValue() instanceof Primitive)) {
                tatolvalues.add(dealChartValueFormula(allvalues[i].getValue()));
                // 按展开后的跨度重复放入
                int fsize = (allvalues[i].getColumnSpan()
                        - allvalues[i].getBeFrom().get_ce_from().getColumnSpan()
                        + allvalues[i].getRowSpan() - allvalues[i].getBeFrom().get_ce_from().getRowSpan() + 1);
                for (int j = 0; j < fsize; j++) {
                    formserorsRows.add(dealChartValueFormula(allvalues[i].getValue()));
                }
            }

        }
    }

    private boolean startsWithSameLead(BoxCEProvider[] allvalues, BoxCEProvider[] former) {
        return allvalues.length > 0 && former.length > 0
                && (allvalues[0].equals(former[0].getLeftPE()) ||
                allvalues[0].equals(former[0].getUpPE()));
    }

    /**
     * 需要将有公式的数据转换成实际值.
     *
     * @return 实际值.
     */
    @Override
    public Object dealChartValueFormula(Object value) {
        Object result = null;
        if (value instanceof BaseFormula) {
            BaseFormula bf = (BaseFormula) value;
            // A cached formula result is used in preference to evaluating again. An evaluation
            // error is logged and null is returned.
            try {
                if (bf.getResult() != null)
                    result = bf.getResult();
                else
                    result = bf.evalValue(calculator);
            } catch (UtilEvalError e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }else {
            result = value;
        }
        return result;
    }

    /**
     * Collect the underlying BoxElement from each List in the array, sorted by row, then column.
     * if boolean unique, then arrays wouldn't contain two or more objects which are equal.
     *
     * @return the array of TemplateBoxElements.
     */
    @Override
    public BoxCell[] collectAndSortAsBoxArray(FArray array, boolean unique) {
        if (array == null || array.length() == 0) {
            return new BoxCell[0];
        }

        // With unique set, duplicates are decided by equals and hashCode. Without it, the same
        // cell from two lists appears twice.
        Collection collection = unique ? (Collection) new HashSet() : new ArrayList();
        int count = array.length();
        for (int i = 0; i < count; i++) {
            // Elements that are not Lists are ignored.
            if (!(array.elementAt(i) instanceof List)) {
                continue;
            }
            List cells = (List) array.elementAt(i);
            if (cells.size() > 0) {
                collection.addAll(cells);
            }
        }

        BoxCell[] uxs =
                (BoxCell[]) (BoxCell[]) collection.toArray(new BoxCell[collection.size()]);

        // The order is by row, then column. Arrays.sort on objects is stable, so cells at the same
        // position keep their collected order.
        Arrays.sort(uxs, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                BoxCell ux = (BoxCell) o1;
                BoxCell ux2 = (BoxCell) o2;
                int result = ux.getRow() - ux2.getRow();
                if (result != 0) {
                    return result;
                }
                return ux.getColumn() - ux2.getColumn();
            }
        });

        return uxs;
    }

    @Monitor(key = "refresh-set-relationship")
    void refresh_be_array_relation(List<LinkedBoxElement> boxElements) {
        // One map is shared across all elements, so relations are gathered for every element first
        // and written to the grid only once at the end.
        Map boxEntryCopyMap = new HashMap();

        int size = boxElements.size();
        for (int i = 0; i < size; i++) {
            refresh_be_relation(boxElements.get(i), boxEntryCopyMap);
        }

        applyRelationValues(boxEntryCopyMap);
    }

    /**
     * lookUp the ABCellElement, then set the relationship on it.
     */
    private void applyRelationValues(Map castedMap) {
        long metric = 0;
        for (Map.Entry entry : (Set<Map.Entry>) castedMap.entrySet()) {
            CellElement cellElement = (CellElement) entry.getKey();
            List relation = (List) entry.getValue();
            // 可能计算前没有boxCell
            BoxSlot cell = getCellOrEmpty(cellElement.getColumn(), cellElement.getRow(), true);
            if (cell != null) {
                cell.setRelations(relation);
            }
        }
    }

    /** 
     * 统计计算代价后, 为单元格的所有副本建立引用关系. 
     */ 
    void refresh_be_relation(LinkedBoxElement cellrela, Map boxEntryCopyMap) { 
        // The map is keyed by object identity, so copies that are equal but distinct are kept
        // apart. expandCopies fills it before the loop below walks it.
        Map parentCopyMap = new IdentityHashMap(); 
        parentCopyMap.put(cellrela, new RelationHolder(cellrela.boxCells)); 
  
        int times = cellrela.boxCells.size(); 
  
        RestrictionDealer restrictionDealer = Restrictions.getRestriction(ReportRestrictionScene.CELL_COUNT); 
        Dimension dimension = restrictionDealer.create(metricCount); 
  
        Condition condition = Conditions.get(CalculationScene.SE); 
  
        for (int i = 1; i <= times; i++) { 
            metricCount++;
            // 计算代价统计. 
            if ((metricCount & 0xFFF) == 0) { 
                SessionHelper.collectMessage(4096);
                dimension.setMetric(metricCount); 
                restrictionDealer.check(dimension); 
                condition.setMetric(metricCount); // 内存检测 
                checkMemoryOrRelease(condition); 
            } 
        } 
  
        cellrela.expandCopies(parentCopyMap, times, boxEntryCopyMap); 
  
        for (Object o : parentCopyMap.entrySet()) { 
            Map.Entry entry = (Map.Entry)o; 
            ChildCopyHolder childCopy = (ChildCopyHolder) entry.getValue(); 
  
            // 所有人, 在自己的所有副本, 产生引用关系. 
            childCopy.buildRelations( 
                    (LinkedBoxElement) entry.getKey(), times, this, parentCopyMap); 
        } 
    } 
    @Monitor(key = "calculate-expand")
    private void expandCells(BoxCellGrid grid, boolean canLayer) {
        //将节点按照依赖的先后次序分层
        List[] levels = collectLevels(canLayer);

        // Levels run in order, so a node's left and upper parents are expanded before the node
        // itself. With canLayer set, every node lands in level 0.
        for (List level : levels) {
            expandList(level, grid);
        }
    }

    private void expandList(List nodes, BoxCellGrid grid) {
        List downNodes = new LinkedList();
        List rightNodes = new LinkedList();
        List fixedNodes = new LinkedList();

        for (int i = 0, len = nodes.size(); i < len; i++) {
            GenealogyNode node = (GenealogyNode)nodes.get(i);

            // Direction 0 expands down and 1 expands right. Any other value is treated as a fixed
            // cell.
            int direction = node.cellElement.getCellExpandAttr().getDirection();
            switch (direction) {
                case 0: {
                    // 纵向扩展
                    downNodes.add(node);
                    break;
                }
                case 1: {
                    // 横向扩展
                    rightNodes.add(node);
                    break;
                }
                default: {
                    // 不扩展的格子
                    fixedNodes.add(node);
                    break;
                }
            }
        }

        // 继续批量扩展各个节点
        ROW_HELPER.invokeSortAndLayout(buildExpandGroups(downNodes, grid), grid);
        COLUMN_HELPER.invokeSortAndLayout(buildExpandGroups(rightNodes, grid), grid);
        // 不扩展的格子
        applyExpandGroups(buildExpandGroups(fixedNodes, grid), grid);
    }

    /**
     *  根据模板定位位置, 列举出 扩展单元格组. 
     *  
     *  注意: 一个位置有多个单元格时, 放在同一组里
     */ 
    private List buildExpandGroups(List templateNodes, BoxCellGrid grid) { 
        LinkedList expandGroups = new LinkedList(); 
  
        for (Object templateNode : templateNodes) { 
            GenealogyNode tplNode = (GenealogyNode) templateNode; 
  
            // Each template node gets a fresh LongMap, so duplicate locations are detected only
            // among that node's own relations.
            addExpandEntries(grid, expandGroups, tplNode, 
                    getCellOrEmpty(tplNode.cellElement.getColumn(), tplNode.cellElement.getRow(), false).getRelations(), 
                             new LongMap(), tplNode.getExpandInfo()); 
        } 
  
        return expandGroups; 
    } 
  
    private void addExpandEntries(BoxCellGrid grid, List groups, 
                                 GenealogyNode tplNode, List<LinkedBoxElement> relations, 
                                 LongMap grouping, ExpandInfo expandInfo) { 
        for (int i = 0, len = relations.size(); i < len; i++) { 
            LinkedBoxElement cellRela = relations.get(i); 
  
            int c = COLUMN_HELPER.findMatchingIndex(cellRela, tplNode.cellElement.getColumn(), grid); 
            int r = ROW_HELPER.findMatchingIndex(cellRela, tplNode.cellElement.getRow(), grid); 
            // Column and row are packed into one long key, so each grid position gets at most one
            // group per template node.
            long index = ColumnRow.toLongValue(c, r); 
  
            CellGroup group = (CellGroup) grouping.get(index); 
            if (group == null) { 
                group = new CellGroup(c, 
                        r, 
                        COLUMN_HELPER.findMatchingIndex(cellRela, expandInfo.startColumn, grid), 
                        ROW_HELPER.findMatchingIndex(cellRela, expandInfo.startRow, grid), 
                        COLUMN_HELPER.findMatchingIndex(cellRela, expandInfo.endColumn, grid), 
                        ROW_HELPER.findMatchingIndex(cellRela, expandInfo.endRow, grid)); 
                grouping.put(index, group); 
                groups.add(group); 
            } else { 
                // 同一位置重复展开. 
                FineLoggerFactory.getLogger().info("Warning: ex_cc_floor, duplecate location:" + ColumnRow.valueOf(c, r));
            } 

            group.addBoxCells(cellRela.boxCells); 
        } 
    } 
  
    /**
     *  对节点(模板格子算一个) 按照依赖顺序编排 
     */ 
    private List[] collectLevels(boolean canLayer) {

        List allLevels = new ArrayList();
        Map calculatedNodes = new HashMap();

        // The grid is scanned row by row, and empty slots are skipped.
        for (int i = 0, len = nodeGrid.length; i < len; i++) {
            GenealogyNode[] rowNodes = nodeGrid[i];

            for (GenealogyNode node : rowNodes) {
                if (node == null) {
                    continue;
                }

                computeLevel(node, calculatedNodes, allLevels, canLayer);
            }

        }

        return (List[])allLevels.toArray(new List[allLevels.size()]);
    }

    private ExpandInfo cacheExpandAttr(final GenealogyNode node, final Map calculatedNodes) {
        ExpandInfo expandAttr = node.getExpandInfo();
        calculatedNodes.put(node, expandAttr);
        return expandAttr;
    }

    private int computeLevel(GenealogyNode node, Map calculatedNodes, List allLevels, boolean canLayer) {
        // Results are memoized, so a shared parent is placed in a level only once.
        Integer integer = (Integer)calculatedNodes.get(node);
        if (integer != null) {
            return integer.intValue();
        }

        // 层级.
        int level = 0;

        // A node's level is one more than the deeper of its left and upper parents. For example,
        // parents at levels 0 and 2 put the node at level 3.
        if (!canLayer && node.leftParent != null) {
            level = Math.max(level, computeLevel(node.leftParent, calculatedNodes, allLevels, false) + 1);
        }

        if (!canLayer && node.upParent != null) {
            level = Math.max(level, computeLevel(node.upParent, calculatedNodes, allLevels, false) + 1);
        }

        calculatedNodes.put(node, new Integer(level));
        // 添加到层级上
        for (int i = allLevels.size(); i <= level; i++) {
            allLevels.add(new ArrayList());
        }

        List levelNodes = (List)allLevels.get(level);
        levelNodes.add(node);

        return level;
    }

    public TemplateReport getTplReport() {
        return report;
    }

    private void applyExpandGroups(List list, BoxCellGrid grid) {
        for (Object aList : list) {
            CellGroup pos = (CellGroup) aList; 
  
            // A position with one box cell is set directly. Positions with several are passed to
            // the grid together.
            if (pos.boxCells.size() == 1) { 
                grid.setCell(pos.boxCells.get(0), pos.column, pos.row);
            } else {
                grid.getCellAt(pos.boxCells, pos.column, pos.row);
            } 
        } 
    }

    private void collectCellParameters(final TemplateCellElement cellElement, final List<Parameter> parameters) {
        collectHighlightParameters(cellElement.getHighlightGroup(), parameters);
        collectColumnParameters(cellElement.getValue(), parameters);
    }
}
