/*
 * Base HTML cell writer that collects tree-report state while cells are written. cell2Tag records
 * every analysed cell that spans several rows, dealWithTreeNodeSonList marks the rows under a node
 * as hidden, and getRelatedPar turns a node's related indices into a JSON array. The three sets
 * persist across cells until clearTreeInfo empties them; without that call, rows marked for one
 * block stay marked for the next.
 */
package com.fr.web.output.html.chwriter;

import com.fr.cache.list.IntList;
import com.fr.json.JSONArray;
import com.fr.page.ReportSettingsProvider;
import com.fr.report.cell.AnalyCellElement;
import com.fr.report.web.button.form.TreeNodeToggleButton;
import com.fr.script.Calculator;
import com.fr.stable.StringUtils;
import com.fr.stable.html.Tag;
import com.fr.stable.web.Repository;
import com.fr.web.core.reportcase.WebReportCase;

import java.awt.Rectangle;
import java.util.HashSet;
import java.util.Set;

/**
 * 带树形报表信息的单元格html写法：树节点起初收起，它的子节点所在的行先隐藏；
 * 记下跨行的树单元格，以便隐藏行时调整它们的跨行数
 */
public abstract class TreeCellWriter extends CellHtmlWriter {

    /**
     * 收起的树节点下要隐藏的行
     */
    public HashSet<Integer> tree_dn_rowIndex = new HashSet<Integer>();

    /**
     * 收起的树节点下要隐藏的列
     */
    public HashSet<Integer> tree_dn_columnIndex = new HashSet<Integer>();

    /**
     * A hash set, so a cell recorded twice is kept once, and insertion order is lost.
     */
    private final Set<AnalyCellElement> rowSpan_indexSet = new HashSet<AnalyCellElement>();

    public TreeCellWriter(Repository repo, int reportIndex, ReportSettingsProvider reportSettings) {
        super(repo, reportIndex, reportSettings);
    }

    /**
     * 写单元格，并记下跨行的树单元格
     */
    @Override
    public Tag cell2Tag(HtmlWriteCellBox currentCellBox, WebReportCase wrc, Rectangle expandRect, Rectangle baseRect,
                        Calculator optionalCalculator) throws com.fr.json.JSONException {
        Tag tag = super.cell2Tag(currentCellBox, wrc, expandRect, baseRect, optionalCalculator);
        // The cell is recorded only after the parent has built the tag, so a JSONException from
        // the parent leaves the set unchanged.
        if (currentCellBox.getCell() instanceof AnalyCellElement && currentCellBox.getCell().getRowSpan() > 1) {
            rowSpan_indexSet.add((AnalyCellElement) currentCellBox.getCell());
        }
        return tag;
    }

    /**
     * 跨行的树单元格
     *
     * @return 单元格
     */
    public Set<AnalyCellElement> getRowSpan_indexSet() {
        return rowSpan_indexSet;
    }

    /**
     * 树节点是否有子节点
     *
     * @param button 树节点
     * @return 有子节点返回true
     */
    protected boolean hasChild(TreeNodeToggleButton button) {
        // A null son list and an empty one both count as no children.
        IntList sons = button.getSonList();
        return sons != null && sons.size() > 0;
    }

    /**
     * 树节点起初收起：它的子节点所在的行先隐藏
     *
     * @param button 树节点
     */
    protected void dealWithTreeNodeSonList(TreeNodeToggleButton button) {
        IntList sons = button.getSonList();
        if (sons == null) {
            return;
        }
        // Son indices are added as row indices; the same row under several nodes is stored once.
        for (int i = 0; i < sons.size(); i++) {
            tree_dn_rowIndex.add(sons.get(i));
        }
    }

    /**
     * 树节点依赖的节点，写成json数组；没有依赖时为空串
     *
     * @param cell 树节点的单元格
     * @return 依赖的节点
     */
    protected String getRelatedPar(AnalyCellElement cell) {
        // The cell's widget must be a TreeNodeToggleButton, otherwise the cast throws
        // ClassCastException.
        IntList related = ((TreeNodeToggleButton) cell.getWidget()).getRelativeIndexList();
        if (related == null || related.size() == 0) {
            return StringUtils.EMPTY;
        }
        // E.g. related indices 2 and 5 give the string [2,5].
        JSONArray array = new JSONArray();
        for (int i = 0; i < related.size(); i++) {
            array.put(related.get(i));
        }
        return array.toString();
    }

    /**
     * 写完一块后清掉树形信息
     */
    public void clearTreeInfo() {
        tree_dn_rowIndex.clear();
        tree_dn_columnIndex.clear();
        rowSpan_indexSet.clear();
    }
}
