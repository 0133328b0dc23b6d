/*
 * Writes non-editable cells for view mode, putting widget configuration on the cell tag as JSON
 * attributes, plus analysis attributes and tree-node toggle buttons when analysis is on. During
 * cell writing, dealWithTreeNodeButton collects tree-node cells into treeNodeMap, keyed by the
 * position of each cell's box element. After all cells are written, dealWithAllTreeNodeRelation
 * must be called once. It links each node to its parent node and prunes the parent's relative
 * index list, then writes the tree JSON onto every recorded tag and empties the map. Class loading
 * also runs the same license check as UneditableCellWriter.
 */
package com.fr.web.output.html.chwriter;

import com.fr.base.Style;
import com.fr.cache.list.IntList;
import com.fr.form.ui.Widget;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.page.ReportSettingsProvider;
import com.fr.plugin.ExtraClassManager;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.cell.AnalyCellElement;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.WidgetAttrElem;
import com.fr.report.core.box.BoxElement;
import com.fr.report.core.box.BoxElementBox;
import com.fr.report.web.button.form.TreeNodeToggleButton;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.CodeUtils;
import com.fr.stable.ColumnRow;
import com.fr.stable.ListMap;
import com.fr.stable.StringUtils;
import com.fr.stable.html.Tag;
import com.fr.stable.html.TextHtml;
import com.fr.stable.web.Repository;
import com.fr.web.RepositoryHelper;
import com.fr.web.core.reportcase.WebReportCase;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class ViewCellWriter extends UneditableCellWriter {
    private boolean analysis;
    /**
     * Maps a box-element ColumnRow to the list of CEAndTag for every written cell sharing that
     * position; it is filled while cells are written and cleared by dealWithAllTreeNodeRelation.
     */
    private ListMap treeNodeMap;

    static {
        verifyLicense8();
    }

    public ViewCellWriter(Repository repo, int reportIndex, ReportSettingsProvider settings, boolean analysis) {
        // Always preview: isPrint is passed as false.
        super(repo, reportIndex, settings, false);
        this.analysis = analysis;
        this.treeNodeMap = new ListMap();
    }

    @Override
    protected Widget getWidgetOfCell(CellElement cellElement) {
        // The cast is unconditional, so every cell passed here must be a WidgetAttrElem.
        return ((WidgetAttrElem)cellElement).getWidget();
    }

    @Override
    public boolean mayHideTailRows() {
        return true;
    }

    /**
     * 单元格控件存在且不是编辑控件时跳过值包装
     */
    @Override
    public boolean skipValueWrapper(CellElement cellElement) {
        // A non-editor widget is rendered from its JSON config, so no value wrapper is emitted for
        // it.
        return getWidgetOfCell(cellElement) != null && !getWidgetOfCell(cellElement).isEditor();
    }

    /**
     * 预览中, 处理Widget的方式为生成Widget对象的JSON数据,然后由前端进行解析
     *
     * @param wrc         工作簿
     * @param ce          单元格
     * @param value       显示的值
     * @param cr          单元格的行列号
     * @param calculator  计算器
     */
    protected void processWidget(WebReportCase wrc, CellElement ce, Widget widget, Object value, ColumnRow cr, Calculator calculator) {
        // Tree-node buttons are dispatched before the null and editor check; cells with no widget
        // or an editor widget add nothing.
        if (widget instanceof TreeNodeToggleButton) {
            dealWithTreeNodeButton(ce, value, calculator);
        } else {
            if (widget == null || widget.isEditor()) {
                return;
            }
            try {
                // widget is set first, so if building the config throws, the error is logged and
                // none of the three attributes are added.
                resTag.attr("widget", widget2Config(widget, value, cr, ce, reportIndex, null, calculator));
                resTag.attr("widgetWidth", cellWidth + "");
                resTag.attr("widgetHeight", cellHeight + "");
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }

    /**
     * 是否需要处理树节点按钮
     * @param ce 如果是树节点按钮, widget为TreeNodeToggleButton. 此处仅仅判断和树节点按钮间接的关系.
     * @return 需要则返回true
     */
    public boolean needToDealWithTreeNodeButton(CellElement ce) {
        Widget widget = ((AnalyCellElement) ce).getWidget();
        // Only analysis mode reports true, and only for tree-node buttons or chart-related
        // widgets; a true result suppresses ordinary preview content in shouldDrawContent.
        if (analysis) {
            if (widget != null && (widget instanceof TreeNodeToggleButton
                    || widget.isChartRelated())) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
    /**
     * 处理树节点按钮
     */
    protected void dealWithTreeNodeButton(CellElement ce, Object value, Calculator calculator) {
        AnalyCellElement cell = (AnalyCellElement) ce;
        Widget widget = cell.getWidget();
        BoxElementBox beb = cell.getBoxElement().getBEB();
        // Keyed by the box element's position, so every cell produced from one box element shares
        // one list in treeNodeMap.
        ColumnRow cr = ColumnRow.valueOf(beb.getColumnIndex(), beb.getRowIndex());
        if (analysis && widget instanceof TreeNodeToggleButton) {
            Object showValue = getDisplayValue(ce, value);
            resTag.attr("width", cellWidth + "");
            resTag.attr("height", cellHeight + "");

            // Gets or creates the list; a list is created only when an entry is about to be added,
            // so stored lists are never empty.
            java.util.List<CEAndTag> list = (java.util.List<CEAndTag>) this.treeNodeMap.get(cr);
            if (list == null){
                list = new ArrayList<CEAndTag>();
                this.treeNodeMap.put(cr, list);
            }
            // Keeps a reference to the current resTag so that pushTreeAttr can add the tree
            // attribute later, once parent links are known.
            list.add(new CEAndTag(cell, resTag, showValue));

            Tag textTag = new Tag("span");
            //根据是否存在"WidgetSwitcher"选择树节点按钮的样式类.
            String TREE_NODE_CLASS = ExtraClassManager.getInstance().getSingle("WidgetSwitcher") == null ?
                    "x-text x-treenode-unexpand" : "x-text x-treenode-unexpand-old";
            String htmlShowValue = getHtmlShowText(showValue, ce.getStyle());
            textTag.cls(TREE_NODE_CLASS).css("cursor", "pointer")
                    .attr("onclick", "javascript:FR.TreeNode.initNode(this);")
                    .sub(new TextHtml(htmlShowValue));

            // The text span goes into the first existing child of resTag if there is one,
            // otherwise straight into resTag.
            if (resTag.getSubHtmlList() != null && resTag.getSubHtmlList().size() > 0) {
                ((Tag) resTag.getSubHtmlList().get(0)).sub(textTag);
            } else {
                resTag.sub(textTag);
            }

            if (!hasChild((TreeNodeToggleButton) (cell.getWidget()))) {
                resTag.cls("no-child");
            }
            dealWithTreeNodeSonList((TreeNodeToggleButton) cell.getWidget());

            // relatedPar is written only when the related parameter string is non-empty.
            String relatedPars = getRelatedPar(cell);
            if (StringUtils.isNotEmpty(relatedPars)) {
                resTag.attr("relatedPar", relatedPars);
            }
        } else if (analysis && widget != null && widget.isChartRelated()) {
            String widgetName = widget.getWidgetName();
            // A chart-related widget with no value falls back to the session's parameter of the
            // same name, when that parameter has a value.
            if (value == null
                    && StringUtils.isNotBlank(widgetName)
                    && RepositoryHelper.getSessionIDInfor(repo).getParameterValue(widgetName) != null) {
                value = RepositoryHelper.getSessionIDInfor(repo).getParameterValue(widgetName);
            }
            try {
                resTag.attr("width", String.valueOf(cellWidth));
                resTag.attr("height", String.valueOf(cellHeight));
                // On a JSON failure the error is logged, and width and height stay on the tag
                // without a widget attribute.
                resTag.attr("widget", widget2Config(widget, value, cr, ce, reportIndex, null, calculator));
            } catch (JSONException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }

    private String getHtmlShowText(Object showValue, Style style) {
        String htmlShowValue = Style.valueToText(showValue, style.getFormat());
        // Formatted with the cell style's format, then HTML-encoded so characters such as < and &
        // show as text.
        htmlShowValue = CodeUtils.htmlEncode(htmlShowValue);
        return htmlShowValue;
    }

    protected void anyElse(HtmlWriteCellBox box) {
        // Outside analysis mode no extra attributes are written.
        if(!analysis){
            return;
        }
        AnalyCellElement ce = (AnalyCellElement) box.getCell();
        int at = ce.getAnalysisType();
        // at and ast are added only for a positive analysis type.
        if(at > 0){
            resTag.attr("at", at + "").attr("ast", ce.getSortType() + "");
        }
        BoxElement belem = ce.getBoxElement();
        if (belem != null) {
            BoxElementBox cbeb = belem.getBEB();
            // cef points at the cell's box-element position, the same key used in treeNodeMap.
            resTag.attr("cef", ColumnRow.valueOf(cbeb.getColumnIndex(), cbeb.getRowIndex()).toString());
        }
    }

    protected Object getDisplayValue(CellElement ce, Object value) {
        //树节点按钮的显示值
        return ((AnalyCellElement) ce).getShowValue();
    }

    /**
     * 处理所有树节点与相关的关系树
     */
    public void dealWithAllTreeNodeRelation(Calculator calculator) {
        //每个list对应同一个源单元格位置上的所有树节点
        for (int i = 0; i < treeNodeMap.size(); i++) {
            // The first entry's widget decides the direction and level for the whole list.
            java.util.List<CEAndTag> list = (java.util.List<CEAndTag>) this.treeNodeMap.getByIndex(i);
            AnalyCellElement cell = list.get(0).ce;
            TreeNodeToggleButton widget = (TreeNodeToggleButton) cell.getWidget();
            IntList dependNodes = widget.getRelativeIndexList();
            BoxElementBox beb = cell.getBoxElement().getBEB();
            int upOrLeftLevel = -1;
            boolean isLeft = true;
            if (dependNodes != null && dependNodes.size() > 0) {
                // The first relative index selects the direction: -1 means the node depends on a
                // node to its left, any other value on one above.
                if (dependNodes.get(0) == -1) {
                    isLeft = true;
                    // getLevel counts box-parent steps until it reaches a position that is itself
                    // a key in treeNodeMap.
                    upOrLeftLevel = getLevel(beb, isLeft, 0);
                } else {
                    isLeft = false;
                    upOrLeftLevel = getLevel(beb, isLeft, 0);
                }
            }
            // If nothing is found (-1) or there are no relative indexes, every parCe in this list
            // stays null.
            if (upOrLeftLevel > 0) {
                for (int j = 0; j < list.size(); j++) {
                    CEAndTag pair = list.get(j);
                    AnalyCellElement curCell = pair.ce;
                    // Walks upOrLeftLevel neighbour steps; with level 2 and isLeft, getLeftNE is
                    // followed twice.
                    AnalyCellElement upOrLeftCell = getLevelCell(curCell, upOrLeftLevel, isLeft);
                    Widget upOrLeftWidget = upOrLeftCell.getWidget();
                    // The parent node's relative index list is replaced by one without the indexes
                    // this child also lists.
                    if (upOrLeftWidget != null) {
                        IntList upOrLeftDependNodes = ((TreeNodeToggleButton) upOrLeftWidget).getRelativeIndexList();
                        IntList curDependNodes = ((TreeNodeToggleButton) curCell.getWidget()).getRelativeIndexList();
                        ((TreeNodeToggleButton) upOrLeftWidget).setRelativeIndexList(this.removeSonIdx(upOrLeftDependNodes, curDependNodes));
                    }
                    //记录父级树节点所在的单元格
                    pair.parCe = upOrLeftCell;
                }
            }
        }
        // Tree attributes are written only after every list has its parent links; clearing the map
        // afterwards lets the next write start empty.
        pushTreeAttr(calculator);
        treeNodeMap.clear();
    }
    
    /**
     * 所有树节点关系处理完之后, 再统一把tree属性写入各自的标签
     */
    private void pushTreeAttr(Calculator calculator) {
        for (int i = 0; i < treeNodeMap.size(); i++) {
            java.util.List<CEAndTag> list = (java.util.List<CEAndTag>) this.treeNodeMap.getByIndex(i);
            for (int j = 0; j < list.size(); j++) {
                CEAndTag pair = list.get(j);
                AnalyCellElement cell = pair.ce;
                try {
                    // The tree JSON carries the parent node's location, computed from parCe.
                    pair.tag.attr("tree", treeNode2Config(cell.getWidget(), pair.parCe,
                            pair.value, ColumnRow.valueOf(cell.getColumn(), cell.getRow()), cell, reportIndex, null, calculator));
                } catch (JSONException e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
        }
    }
    
    /**
     * 生成树节点按钮的JSON配置
     */
    private String treeNode2Config(Widget widget, AnalyCellElement root, Object now, ColumnRow cr, CellElement ce, int reportIndex, String needInit, Calculator calculator) throws JSONException {
        JSONObject cfg = widget.createJSONConfig(repo, calculator, null);
        cfg.put("value", widget.value2Config(now, repo.getCalculator()));
        cfg.put("sessionID", repo.getSessionID());
        cfg.put("location", ColumnRow.valueOf(cr.getColumn(), cr.getRow()));
        cfg.put("reportIndex", reportIndex);
        cfg.put("needInit", false);
        // root, 是当前cell的父级.
        if (root != null) {
            cfg.put("parNode", ColumnRow.valueOf(root.getColumn(),root.getRow()));
        } else {
            // With no parent, the literal string "null" is stored rather than JSON null.
            cfg.put("parNode", "null");
        }
        return cfg.toString();
    }
    
    // 从dependNodes中去掉sonDependNodes
    private IntList removeSonIdx(IntList dependNodes, IntList sonDependNodes) {
        // If either list is null or empty, dependNodes is returned unchanged.
        if (sonDependNodes == null || sonDependNodes.size() == 0 || dependNodes == null || dependNodes.size() == 0) {
            return dependNodes;
        }
        // Index 0 holds the direction flag, so matching starts at 1 and steps through both lists
        // in ascending order, like a merge.
        int dependNodesPos = 1;
        for (int i = 1; i < sonDependNodes.size() && dependNodesPos < dependNodes.size(); i++) {
            if (dependNodes.get(dependNodesPos) != -1 && sonDependNodes.get(i) <= dependNodes.get(dependNodesPos)) {
                if (sonDependNodes.get(i) == dependNodes.get(dependNodesPos)) {
                    // Marks the match with -1 in place, so the caller's list is changed as well;
                    // for example, dependNodes [-1,2,4,6] with sonDependNodes [-1,4] becomes
                    // [-1,2,-1,6].
                    dependNodes.set(dependNodesPos, -1);
                    dependNodesPos++;
                }
            } else {
                // Cancels the loop's i++, so the same son index is compared again against the next
                // dependNodes position.
                i--;
                dependNodesPos++;
            }
        }
        IntList ans = new IntList();
        // The direction flag is always kept; after it, only non-negative entries are copied, so
        // the example above yields [-1,2,6].
        ans.add(dependNodes.get(0));
        for (int i = 1; i < dependNodes.size(); i++) {
            if (dependNodes.get(i) >= 0) {
                ans.add(dependNodes.get(i));
            }
        }
        return ans;
    }
    
    private AnalyCellElement getLevelCell(AnalyCellElement cell, int level, boolean isLeft) {
        AnalyCellElement ans = cell;
        // Takes exactly level steps to the left or upward neighbour; level must not run past the
        // edge of the grid.
        for (int i = 0; i < level; i++) {
            ans = (AnalyCellElement) (isLeft ? ans.getLeftNE() : ans.getUpNE());
        }
        return ans;
    }
    
    /**
     * 当树节点按钮没有一步到位，而还是通过树节点左边或上边的树节点来控制时，根据关系的层级来判断应该相依赖左边
     * 的几层或上边的几层
     * @param beb      当前cell的beb
     * @param isLeft   相依赖的是否是左边树节点按钮
     * @param cnt      已累计的层数
     * @return 层数, 找不到时为-1
     */
    private int getLevel(BoxElementBox beb, boolean isLeft, int cnt) {
        BoxElementBox parBeb = null;
        if (isLeft) {
            parBeb = beb.getLeftParBEB();
        } else {
            parBeb = beb.getUpParBEB();
        }
        // Each parent step adds one; for example, if the grandparent box's position is a
        // treeNodeMap key, the result is 2.
        if (parBeb != null) {
            cnt++;
            if (this.treeNodeMap.get(ColumnRow.valueOf(parBeb.getColumnIndex(), parBeb.getRowIndex())) != null) {
                return cnt;
            } else {
                return getLevel(parBeb, isLeft, cnt);
            }
        } else {
            // Reaching a box with no parent in that direction yields -1.
            return -1;
        }
    }

    /**
     * 校验许可证对象: 必须存在, 且其取值方法都必须是native方法.
     */
    private static void verifyLicense8() {
        License company = FRCoreContext.getLicense();
        if (null == company) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }

        // Public methods, inherited ones included, are scanned.
        Method[] methods = company.getClass().getMethods();
        final String[] EXCLUDES = new String[]{
                "signature",
                "deadline",
                "companyName",
                "projectName",
                "templateEncryptionKey",
        };
        for (Method method : methods) {
            String name = method.getName();
            // Same rule as in UneditableCellWriter: matching names other than getJSONObject must
            // be native, or the class fails to load.
            if (!name.equals("getJSONObject") &&
                    (name.startsWith("is") || name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(EXCLUDES, name)) &&
                    !Modifier.isNative(method.getModifiers())) {
                throw new RuntimeException("Illegal license object " + company.getClass().getName() + ".");
            }
        }
    }

    /**
     * Holds one tree-node cell, the tag written for it and its display value, plus its parent
     * tree-node cell, which stays null until dealWithAllTreeNodeRelation finds one.
     */
    private static class CEAndTag {
        private AnalyCellElement ce;
        private Tag tag;
        private Object value;
        private AnalyCellElement parCe = null;

        CEAndTag(AnalyCellElement ce, Tag tag, Object value) {
            this.ce = ce;
            this.tag = tag;
            this.value = value;
        }
    }
}
