/*
 * Builds the JSON for one report page in a single reused object: page index, header and footer as
 * positioned PNG images, page content, chart nodes, session ID. out() drives this. For content,
 * each clipped page's output call receives this outlet, and clippedPageOutput emits that page's
 * layout info (row heights, column widths, counts, freeze position), its rows of cells, floating
 * elements and its position. Every cell is rendered by the one shared JSONCellOutlet, which is
 * given a size and a cell just before each out call. A NodeVisitor passed through content output
 * is queried afterwards for charts.
 */
package com.fr.web.output.json;

import com.fr.base.Base64;
import com.fr.base.DynamicNumberList;
import com.fr.base.Painter;
import com.fr.general.Background;
import com.fr.json.JSON;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.page.ClippedECPage;
import com.fr.page.ClippedPageProvider;
import com.fr.page.ReportHFProvider;
import com.fr.page.ReportPageAttrProvider;
import com.fr.page.ReportPageProvider;
import com.fr.page.ReportSettingsProvider;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.DefaultTemplateCellElement;
import com.fr.report.cell.FloatElement;
import com.fr.stable.ArrayUtils;
import com.fr.stable.ColumnRow;
import com.fr.stable.core.NodeVisitor;
import com.fr.stable.unit.UNIT;
import com.fr.stable.web.Repository;
import com.fr.web.NodeVisitorFactory;
import com.fr.web.output.BaseOutletHelper;
import com.fr.web.output.common.ReportHFUtils;
import com.fr.web.output.exception.OutputException;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JSONPageOutlet extends JSONOutlet {
    static {
        verifyLicense2();
    }

    /**
     * Created once per instance. A second out() writes into the same object, and repeated keys
     * overwrite earlier values.
     */
    private JSONObject output = new JSONObject();

    private ReportPageProvider reportPage;

    private boolean showHeaderAndFooter;

    public JSONPageOutlet(ReportPageProvider reportPage, Repository repo) {
        super(repo);
        this.reportPage = reportPage;
    }

    /**
     * 获取输出的json对象
     */
    @Override
    public JSONObject out() throws Exception {
        reportPage.writePageIndex(output);
        ReportSettingsProvider rs = reportPage.getReportSettings();
        int resolution = getRepo().getResolution();

        //输出整体内容
        int width = this.reportPage.getWebPageWidth(), height = this.reportPage.getWebPageHeight();
        int headerT = this.reportPage.getMarginTop().toPixI(resolution), headerL = this.reportPage.getMarginLeft().toPixI(resolution),
                footerB = this.reportPage.getMarginBottom().toPixI(resolution), footerR = this.reportPage.getMarginRight().toPixI(resolution);
        // Top edge of the content area. With a top margin of 20 px and a header of 30 px, topH is
        // 50 when showHeaderAndFooter is true and 20 when it is false.
        int topH = headerT + (showHeaderAndFooter ? rs.getHeaderHeight().toPixI(resolution) : 0);

        output.putOpt("header",
                this.headerOutput(rs, headerT, headerL, footerR, width));

        // With a width of 800 and left and right margins of 20, the content width is 760. The
        // height always subtracts both header and footer heights, whatever showHeaderAndFooter
        // holds.
        double cw = (double) width - (double) headerL - (double) footerR;
        double ch = (double) height - (double) headerT - (double) footerB -
                rs.getHeaderHeight().toPixD(resolution) - rs.getFooterHeight().toPixD(resolution);

        Rectangle2D.Double b = new Rectangle2D.Double(headerL, topH, cw, ch);

        NodeVisitor nodeVisitor = NodeVisitorFactory.createNodeVisitor();
        // Content must be built before charts are read, because the visitor collects simplechart
        // nodes while the clipped pages and cells are output.
        output.putOpt("pageContent", pageContentOutput(b, nodeVisitor));
        //图表
        output.putOpt("charts", nodeVisitor.findsToJSONArray("simplechart"));

        output.putOpt("sessionID", getRepo().getSessionID());

        //输出页脚
        output.putOpt("footer", this.footerOutput(rs, headerL, footerB, footerR, width, height));
        return output;
    }

    private JSONObject pageLayoutInfoOutput(ClippedPageProvider cp) throws JSONException {
        JSONObject pageLayoutInfoObject = new JSONObject();

        fillRowHeightAndColWidth(cp, pageLayoutInfoObject);
        fillRowAndColCount(cp, pageLayoutInfoObject);
        fillFrozenInfo(pageLayoutInfoObject);
        return pageLayoutInfoObject;
    }

    /**
     * 页眉输出
     */
    @Override
    public JSONObject headerOutput(ReportSettingsProvider rs, int headerT, int headerL, int footerR, int width) throws JSONException {
        ReportHFProvider header = reportPage.getHeader();
        if (header != null) {
            // The header spans the page between the side margins, starting at the top margin. If
            // there is no header, or its width or height is not positive, the method returns null.
            Rectangle2D bounds = new Rectangle2D.Double(headerL, headerT, width - headerL - footerR, rs.getHeaderHeight().toPixD(getRepo().getResolution()));
            if (bounds.getWidth() > 0 && bounds.getHeight() > 0) {
                return createReportHF(header, bounds, reportPage, getRepo());
            }
        }
        return null;
    }

    /**
     * 页脚输出
     */
    @Override
    public JSONObject footerOutput(ReportSettingsProvider rs, int headerL, int footerB, int footerR, int width, int height) throws JSONException {
        ReportHFProvider footer = reportPage.getFooter();
        if (footer != null) {
            // The footer sits on the bottom margin: with a height of 1000, a bottom margin of 20
            // and a footer height of 30, y is 950.
            Rectangle2D bounds = new Rectangle2D.Double(headerL, height - footerB - rs.getFooterHeight().toPixD(getRepo().getResolution()),
                    width - headerL - footerR, rs.getFooterHeight().toPixD(getRepo().getResolution()));
            if (bounds.getWidth() > 0 && bounds.getHeight() > 0) {
                return createReportHF(footer, bounds, reportPage, getRepo());
            }
        }
        return null;
    }

    /**
     * 页面内容输出
     */
    public JSONObject pageContentOutput(Rectangle2D bounds, NodeVisitor nodeVisitor) throws Exception {
        JSONObject jo = new JSONObject();
        jo.putOpt("background", createBackground(bounds));
        JSONArray jsonArray = new JSONArray();
        jo.put("detail", jsonArray);

        ClippedPageProvider[] pages = reportPage.getPages();
        for (ClippedPageProvider cp : pages) {
            // Each page is given this outlet, no value container, an empty table name and the
            // shared visitor. The result is cast to JSONObject.
            jsonArray.put((JSONObject) cp.output(this, null, getRepo(), "", nodeVisitor));
        }
        return jo;
    }

    /**
     * 页眉页脚
     */
    private JSONObject createReportHF(ReportHFProvider reportHFProvider, Rectangle2D bounds, ReportPageProvider page, Repository repo) throws JSONException {
        JSONObject jo = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
        jo.put("x", bounds.getX()).put("y", bounds.getY()).put("width", bounds.getWidth()).put("height", bounds.getHeight());
        // 目前以png形式输出数据。
        BufferedImage image = ReportHFUtils.createReportHFBufferedImage(reportHFProvider, bounds, page, repo);
        // The header or footer is sent as a Base64 PNG of its rendered image, not as structured
        // content.
        jo.put("image", Base64.encode(image, "png"));
        return jo;
    }

    @Override
    public JSONObject clippedPageOutput(ClippedPageProvider cp, JSONObject valueContainer,
                                        String tableName, NodeVisitor visitor) throws JSONException, OutputException {
        JSONObject jo = new JSONObject();

        // Layout info comes first, then cell data, then floats. Position keys are added last by
        // fillClippedPageXY.
        jo.put("pageLayoutInfo", pageLayoutInfoOutput(cp));

        //内容
        jo.put("cellData", cellsOutput(cp, visitor));
        //浮动元素
        JSONArray floats = new JSONArray();
        jo.put("floats", floats);
        Iterator it = cp.floatIterator();
        while (it.hasNext()) {
            // Floats keep the order of the page's iterator. A float whose JSON fails is logged and
            // becomes an empty object.
            floats.put(writeFloatElement((FloatElement) it.next()));
        }
        fillClippedPageXY(cp, jo);
        return jo;
    }

    private JSONObject cellsOutput(ClippedPageProvider cp, NodeVisitor visitor) throws OutputException, JSONException {
        JSONObject o = new JSONObject();

        fillRowsInfo(cp, o, visitor);

        return o;
    }

    private void fillRowsInfo(ClippedPageProvider cp, JSONObject root, NodeVisitor visitor) throws OutputException, JSONException {
        JSONArray rowArray = new JSONArray();
        // One entry per row index, from 0 to getRowCount() - 1, each built by rowOutput.
        for (int i = 0; i < cp.getRowCount(); i++) {
            rowArray.put(rowOutput(cp, i, visitor));
        }
        root.put("rows", rowArray);
    }

    private void fillFrozenInfo(JSONObject pageLayoutInfoObject) throws JSONException {
        ReportPageAttrProvider pageAttr = reportPage.getReportPageAttr();
        if (pageAttr == null) {
            return;
        }

        ColumnRow frozenColumnRow = pageAttr.getFreezeColumnRow();
        if (frozenColumnRow != null) {
            pageLayoutInfoObject.put("frozenColumn", frozenColumnRow.getColumn());
            pageLayoutInfoObject.put("frozenRow", frozenColumnRow.getRow());
        }
    }

    private void fillRowHeightAndColWidth(ClippedPageProvider cp, JSONObject pageLayoutInfoObject) throws JSONException {
        pageLayoutInfoObject.put("rowHeight", getPixJsonArray(cp.getRowHeightDynamicPixList()));
        pageLayoutInfoObject.put("colWidth", getPixJsonArray(cp.getColumnWidthDynamicPixList()));
    }

    private void fillRowAndColCount(ClippedPageProvider cp, JSONObject pageLayoutInfoObject) throws JSONException {
        pageLayoutInfoObject.put("rowCount", cp.getRowCount());
        pageLayoutInfoObject.put("colCount", cp.getColumnCount());
    }

    private JSONArray getPixJsonArray(DynamicNumberList dynamicNumberList) {
        JSONArray pixList = new JSONArray();
        for (int i = 0; i < dynamicNumberList.size(); i++) {
            pixList.put(dynamicNumberList.get(i));
        }

        return pixList;
    }

    private JSONObject rowOutput(ClippedPageProvider cp, int row, NodeVisitor visitor) throws OutputException, JSONException {
        Iterator it = cp.getRow(row);
        JSONObject jo = new JSONObject();
        // Starts with a blank placeholder cell for every column, so columns with no real cell
        // still appear in the output.
        Map<Integer, CellElement> defaultCellMap = new HashMap<>();
        for (int i = 0; i < cp.getColumnCount(); i++) {
            defaultCellMap.put(i, new DefaultTemplateCellElement(i, row, 1, 1, null));
        }

        JSONArray arr = new JSONArray();
        while (it.hasNext()) {
            CellElement ce = (CellElement) it.next();

            // Removes every column the real cell spans, so spanned columns get no placeholders.
            // For example, a cell at column 2 with span 3 clears columns 2, 3 and 4.
            for (int i = ce.getColumn(); i < ce.getColumn() + ce.getColumnSpan(); i++) {
                defaultCellMap.remove(i);
            }
            arr.put(createCellJson(ce, cp, visitor));
        }

        for (CellElement ce : defaultCellMap.values()) {
            arr.put(createCellJson(ce, cp, visitor));
        }
        List recurseList = arr.toSimpleRecurseList();
        // Sorts by the col key in ascending order, so real and placeholder cells interleave by
        // column. The comparator returns -1 when a col value cannot be read.
        recurseList.sort((o1, o2) -> {
            try {
                return ((JSONObject)o1).getInt("col") - ((JSONObject)o2).getInt("col");
            } catch (JSONException e) {
                return -1;
            }
        });
        defaultCellMap.clear();

        jo.put("row", row);
        jo.put("cells", new JSONArray(recurseList));
        return jo;
    }

    /*
        创建单元格
     */
    private JSONObject createCellJson(CellElement ce, ClippedPageProvider cp, NodeVisitor visitor) throws JSONException, OutputException {
        int cellWidth;
        int cellHeight;
        // ClippedECPage supplies its own span sums. Other pages add up entries of their dynamic
        // pixel lists.
        if (cp instanceof ClippedECPage) {
            ClippedECPage page = (ClippedECPage) cp;
            cellWidth = page.getColumnWidthSum(ce.getColumn(), ce.getColumnSpan());
            cellHeight = page.getRowHeightSum(ce.getRow(), ce.getRowSpan());
        } else {
            cellWidth = sumPix(cp.getColumnWidthDynamicPixList(), ce.getColumn(), ce.getColumnSpan());
            cellHeight = sumPix(cp.getRowHeightDynamicPixList(), ce.getRow(), ce.getRowSpan());
        }
        Dimension size = new Dimension(cellWidth, cellHeight);
        // The cell outlet is shared state: its size and cell must be set before out(), and each
        // call replaces those of the previous cell.
        getCellOutlet().setCellDimension(size);
        getCellOutlet().resetCell(ce);
        return getCellOutlet().out(visitor);
    }

    private int sumPix(DynamicNumberList pixList, int start, int offset) {
        int sum = 0;
        // Sums offset entries starting at start: start 1 and offset 2 add entries 1 and 2. A span
        // beyond the list depends on DynamicNumberList.get.
        for (int j = start; j < start + offset; j++) {
            sum += pixList.get(j);
        }
        return sum;
    }

    @Override
    public JSONObject chartOutput(ClippedPageProvider cp, JSONObject valueContainer, Painter painter,
                                  Dimension size, NodeVisitor visitor) throws JSONException {
        // cp的坐标
        JSONObject jo = painter.toJSONObject(visitor, getRepo(), size.width, size.height);

        // The chart JSON receives the clipped page's offsets and size, which replace any x, y,
        // width or height keys the painter wrote.
        fillClippedPageXY(cp, jo);
        return jo;
    }

    private void fillClippedPageXY(ClippedPageProvider cp, JSONObject jo) throws JSONException {
        jo.put("x", unitToPix(cp.getOffsetX()));
        jo.put("y", unitToPix(cp.getOffsetY()));
        jo.put("width", unitToPix(cp.getActualWidth()));
        jo.put("height", unitToPix(cp.getActualHeight()));
    }

    private int unitToPix(UNIT u) {
        // Always converts at 96 dpi, independent of the repository resolution that out() uses for
        // margins.
        return u.toPixI(96);
    }

    private JSONObject writeFloatElement(FloatElement floatElement) {
        try {
            return floatElement.toJSONObject(getRepo());
        } catch (JSONException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return new JSONObject();
        }
    }

    /**
     * 创建背景
     */
    private JSONObject createBackground(Rectangle2D bounds) throws JSONException {
        ReportSettingsProvider rs = reportPage.getReportSettings();
        Background background = rs.getBackground();
        // With no background, the shared JSONObject.EMPTY is returned. Otherwise the background is
        // sized to the content bounds, truncated to ints.
        return background == null ? JSONObject.EMPTY :
                BaseOutletHelper.createBackgroundJson(getRepo(), background,
                        new Dimension((int) bounds.getWidth(), (int) bounds.getHeight()));
    }

    @Override
    public JsonOutletType jsonOutletType() {
        // Returns a constant and reads no fields. This matters because the JSONOutlet constructor
        // calls it before this class's fields are set.
        return JsonOutletType.Page;
    }

    private static void verifyLicense2() {
        License l = FRCoreContext.getLicense();
        if (l == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }

        Method[] m = l.getClass().getMethods();
        String[] names = new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};

        for (Method m1 : m) {
            String n = m1.getName();
            // Same rule as JSONOutlet's check: a non-native method named getJSONObject is allowed,
            // while any other non-native method starting with is, get or max, or matching a listed
            // name, throws.
            if (!n.equals("getJSONObject") && (n.startsWith("is") || n.startsWith("get") || n.startsWith("max") || ArrayUtils.contains(names, n)) && !Modifier.isNative(m1.getModifiers())) {
                throw new RuntimeException("Illegal license object " + l.getClass().getName() + ".");
            }
        }
    }
}
