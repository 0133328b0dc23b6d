/*
 * Renders a report clip to an HTML table, then hides the rows and columns that a tree cell writer
 * marks as collapsed. While clipReport2Html runs, isFrozen is set, so the tr and td hook overrides
 * store each generated tag into trs and tds, indexed relative to the clip. After the base
 * rendering returns, dealWithHiddenRows and dealWithHiddenCols apply display none to those tags
 * and write the summed hidden sizes onto the body tag. The finally block always resets the flag
 * and drops both arrays, so the tag references last for a single call.
 */
package com.fr.web.core;

import com.fr.intelli.record.Focus;
import com.fr.intelli.record.Original;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.cell.AnalyCellElement;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.html.Tag;
import com.fr.stable.web.Repository;
import com.fr.web.core.reportcase.WebReportCase;
import com.fr.web.output.html.chwriter.CellHtmlWriter;
import com.fr.web.output.html.chwriter.TreeCellWriter;

import java.awt.Rectangle;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@EnableMetrics
public class TreeHTMLWriter extends HTMLWriter {
    static {
        // Runs once at class initialization; if verifyLicense throws, the class fails to
        // initialize and cannot be used.
        verifyLicense();
    }
    /**
     * Row tags of the current clip, indexed by row minus tableClip.y; null outside a
     * clipReport2Html call.
     */
    private Tag[] trs;
    /**
     * Cell tags indexed [row][col] relative to the clip; slots stay null where no td was produced,
     * for example under a spanned cell.
     */
    private Tag[][] tds;
    private boolean isFrozen = false;

    /**
     * CSS property names under which the hidden height and width totals are stored on the body
     * tag.
     */
    public static String HIDDEN_WIDTH_TAG = "hiddenWidth";
    public static String HIDDEN_HEIGHT_TAG = "hiddenHeight";

    public static final String TREE_CACHE_DOM = "TRMAP";

    private List<Tag> verticalTreeTD = new ArrayList<Tag>();

    public TreeHTMLWriter() {
        super();
    }

    @Override
    @Focus(id="com.fr.tree",text="FR-Engine_Tree",source = Original.EMBED)
    protected Tag clipReport2Html(WebReportCase wrc, Rectangle tableClip,
                                  int pageNum, CellHtmlWriter hrtwi, Repository loc,
                                  boolean isExplorer, boolean isWrite, boolean isExport, String fileType) {
        isFrozen = true;

        try {
            this.trs = new Tag[tableClip.height];
            tds = new Tag[tableClip.height][tableClip.width];

            Tag body = _clipReport2Html(wrc, tableClip, pageNum, hrtwi, loc, isExplorer, isExport);

            int hiddenWidth = 0;
            int hiddenHeight = 0;

            boolean isIE = loc.getBrowser().isIE();

            // Hiding applies only with a TreeCellWriter; with any other writer both totals stay 0
            // and the body still gets zero-valued markers.
            if (hrtwi instanceof TreeCellWriter) {
                HashSet tree_dn_rowIndex = ((TreeCellWriter) hrtwi).tree_dn_rowIndex;
                HashSet tree_dn_columnIndex = ((TreeCellWriter) hrtwi).tree_dn_columnIndex;
                Set<AnalyCellElement> rowSpanIndexes = ((TreeCellWriter)hrtwi).getRowSpan_indexSet();

                // Rows go first, and dealWithHiddenRows checks the hidden column set so it skips
                // cells that dealWithHiddenCols marks itself.
                if (tree_dn_rowIndex != null && !tree_dn_rowIndex.isEmpty()) {
                    hiddenHeight = dealWithHiddenRows(wrc, tableClip, tree_dn_rowIndex, tree_dn_columnIndex, isIE, rowSpanIndexes);
                }
                if (tree_dn_columnIndex != null && !tree_dn_columnIndex.isEmpty()) {
                    hiddenWidth = dealWithHiddenCols(wrc, tableClip, tree_dn_columnIndex);
                }
                // The subclass hook receives the row tags while they are still held; the writer's
                // tree state is then cleared so it does not carry into the next clip.
                afterClipFinished(wrc, tableClip, loc, trs, body, hrtwi);
                ((TreeCellWriter) hrtwi).clearTreeInfo();
            }

            body.css(HIDDEN_HEIGHT_TAG, hiddenHeight + "");
            body.css(HIDDEN_WIDTH_TAG, hiddenWidth + "");

            // The width value must be an integer followed by px, e.g. 800px with hiddenWidth 120
            // becomes 680px.
            if (isIE) {
                // 最外层表格计算
                String widthVal = body.getCss("width");
                int width = Integer.parseInt(widthVal.substring(0, widthVal.indexOf("px")));
                body.css("width", width - hiddenWidth + "px");
            }

            return body;
        } finally {
            // Runs even when rendering throws, so a later call never sees stale tags or a set
            // flag.
            isFrozen = false;
            clearTreeInfo();
        }
    }

    /**
     * 完成树形定位后回调
     */
    protected void afterClipFinished(WebReportCase wrc, Rectangle tableClip, Repository loc, Tag[] trs, Tag body, CellHtmlWriter hrtwi) {

    }

    /**
     * Hides each collapsed row and returns the sum of their pixel heights; for row 12 in a clip
     * starting at y 10 the tr at index 2 gets class tntr and display none, but only if it was
     * recorded and the row height is positive.
     */
    private int dealWithHiddenRows(WebReportCase wrc, Rectangle tableClip, HashSet tree_dn_rowIndex, HashSet tree_dn_columnIndex, boolean isIE, Set<AnalyCellElement> rowspanCellSet) {
        int hiddenHeight = 0;
        for (Object obj : tree_dn_rowIndex) {
            int row = (Integer) obj;

            int hiddenRowInRange = row - tableClip.y;

            if (trs[hiddenRowInRange] != null && wrc.getRowPixHeight(row) > 0) {
                trs[hiddenRowInRange].cls("tntr").css("display", "none");
                // 设置被隐藏的tr对应的节点的跨行数
                for (AnalyCellElement cellElement : rowspanCellSet) {
                    // Each cell in the rowspan set whose span covers the hidden row has its td
                    // rowSpan attribute decremented, e.g. 3 becomes 2; cells without a rowSpan
                    // attribute are left alone.
                    int hiddenRow = cellElement.getRow();
                    int hiddenColumn = cellElement.getColumn();
                    Tag[] span_RowTd = tds[hiddenRow];

                    if (hiddenRow <= hiddenRowInRange && hiddenRow + cellElement.getRowSpan() > hiddenRowInRange && span_RowTd != null && span_RowTd.length > hiddenColumn) {
                        String rowspan = span_RowTd[hiddenColumn].getAttr("rowSpan");
                        if (StringUtils.isNotEmpty(rowspan)) {
                            int span = Integer.valueOf(rowspan);

                            span_RowTd[hiddenColumn].attr("rowSpan", span - 1 + "");
                        }
                    }
                }

                // Under IE the cells of the hidden row are hidden one by one as well, skipping
                // null slots, zero-width columns and hidden columns; tdcol holds the absolute
                // column index.
                if (isIE) {
                    Tag[] tdInTheRow = tds[hiddenRowInRange];
                    // 被隐藏的行
                    if (tdInTheRow != null) {
                        for (int j = 0; j < tdInTheRow.length; j++) {
                            // 这一行如果有单元格存在(如果做一些简单跨列,这一行会空出一些td不存在)
                            // 但是不存在的td会多隐藏宽度
                            if (tdInTheRow[j] != null && wrc.getColumnPixWidth(j + tableClip.x) != 0
                                    && !(tree_dn_columnIndex != null && tree_dn_columnIndex.contains(new Integer(j + tableClip.x)))) {
                                tdInTheRow[j].cls("tntd").css("display", "none").attr("tdcol", "" + (j + tableClip.x));
                            }
                        }
                    }
                }
            }

            // The height is added for every listed row, even when its tr was not recorded or not
            // hidden.
            hiddenHeight += wrc.getRowPixHeight(row);
        }

        return hiddenHeight;
    }

    /**
     * col is absolute, so col - tableClip.x gives the array index; a cell is marked only when its
     * row height is positive, and realhd flags it as hidden by column.
     */
    private int dealWithHiddenCols(WebReportCase wrc, Rectangle tableClip, HashSet tree_dn_columnIndex) {
        int hiddenWidth = 0;

        for (Object o : tree_dn_columnIndex) {

            int col = (Integer) o;
            if (wrc.getColumnPixWidth(col) > 0) {
                for (int i = 0; i < tds.length; i++) {

                    if (tds[i] != null && tds[i][col - tableClip.x] != null && wrc.getRowPixHeight(i + tableClip.y) > 0) {
                        tds[i][col - tableClip.x].cls("tntd").css("display", "none").attr("tdcol", "" + col).attr("realhd", "true");
                    }
                }
            }
            hiddenWidth += wrc.getColumnPixWidth(col);
        }
        return hiddenWidth;
    }

    protected Tag _clipReport2Html(WebReportCase wrc, Rectangle tableClip,
                                   int pageNum, CellHtmlWriter hrtwi, Repository loc,
                                   boolean isExplorer, boolean isExport) {
        return superClipReport2Html(wrc, tableClip, pageNum, hrtwi, loc, isExplorer, isExport);
    }

    protected Tag superClipReport2Html(WebReportCase wrc, Rectangle tableClip,
                               int pageNum, CellHtmlWriter hrtwi, Repository loc,
                               boolean isExplorer, boolean isExport) {
        // Always passes isWrite false and an empty fileType to the base, whatever the caller gave
        // clipReport2Html.
        return super.clipReport2Html(wrc, tableClip, pageNum, hrtwi, loc, isExplorer, false, isExport, "");
    }

    @Override
    protected void dealWithTrTag(Tag trTag, int row) {
        // row is taken as clip-relative; rows outside trs are dropped instead of throwing.
        if (isFrozen && isValidRow(row)) {
            trs[row] = trTag;
        }
    }

    @Override
    protected void dealWithTdTag(Tag tdTag, Rectangle tableClip, int col, int row) {
        if (isFrozen && isValidColumnRow(tableClip, col, row)) {
            tds[row][col] = tdTag;
        }
    }

    private boolean isValidRow(int row){
        return null != trs && row < trs.length && row >= 0;
    }

    private boolean isValidColumnRow(Rectangle tableClip, int col, int row) {
        return row < tableClip.height && row >= 0 && col < tableClip.width && col >= 0;
    }

    public void clearTreeInfo() {
        trs = null;// 树形定位需要的要长度的tr对象都是对底层table的引用
        tds = null;
    }

    /**
     * 校验license合法性
     */
    private static void verifyLicense() {
        // Rejects the license unless every public method, inherited ones included, whose name
        // starts with is, get or max or equals a name in field is native; getJSONObject is skipped
        // because it would otherwise match get. A null license also throws.
        License license = FRCoreContext.getLicense();
        if (license != null) {
            final Method[] methods = license.getClass().getMethods();
            final String[] field = new String[]{"signature","deadline","companyName","projectName","templateEncryptionKey"};
            for (Method method : methods) {
                final String name = method.getName();
                // getJSONObject 不参与校验
                if (name.equals("getJSONObject")) {
                    continue;
                }
                // 校验is、get、max、field开头  and  非本地方法法
                if ((name.startsWith("is") || name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(field, name)) && !Modifier.isNative(method.getModifiers())) {
                    throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
                }
            }
        } else {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
    }
}
