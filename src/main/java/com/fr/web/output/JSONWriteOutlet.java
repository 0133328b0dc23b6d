/*
 * Serializes a WebReportCase into the JSON for the Write outlet type. out wraps the session ID, a
 * content block, the chart and needcache entries that a NodeVisitor collects, and an optional
 * background. The content block holds row heights, column widths, counts, the frozen position and
 * cellData. cellData is built row by row by rowOutput, which emits one JSON per stored cell plus a
 * blank cell for every column no stored cell spans, sorted by column. All cells share the
 * inherited cell outlet, so createCellJson must set its dimension and cell before each out call.
 * Loading the class runs checkLicense.
 */
package com.fr.web.output;

import com.fr.base.DynamicNumberList;
import com.fr.general.Background;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.page.ReportSettingsProvider;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.DefaultTemplateCellElement;
import com.fr.stable.ArrayUtils;
import com.fr.stable.ColumnRow;
import com.fr.stable.core.NodeVisitor;
import com.fr.stable.web.Repository;
import com.fr.web.NodeVisitorFactory;
import com.fr.web.core.reportcase.WebReportCase;
import com.fr.web.output.exception.OutputException;
import com.fr.web.output.json.JSONOutlet;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JSONWriteOutlet extends JSONOutlet {
    private WebReportCase reportCase;
    private ColumnRow frozenColumnRow;
    private ReportSettingsProvider reportSettings;

    /**
     * Points the shared cell outlet at this repository and clips it to the whole case. The clip
     * rectangle is measured in columns and rows, not pixels.
     */
    public JSONWriteOutlet(WebReportCase reportCase, Repository ra, ColumnRow frozenColumnRow, ReportSettingsProvider reportSettings) {
        super(ra);
        this.reportCase = reportCase;
        this.frozenColumnRow = frozenColumnRow;
        this.reportSettings = reportSettings;
        this.getCellOutlet().setRepository(ra);
        this.getCellOutlet().setClipRect(new Rectangle(0, 0, reportCase.getColumnCount(), reportCase.getRowCount()));
    }

    @Override
    public JSONObject out() throws Exception {
        JSONObject jo = new JSONObject();
        jo.put("sessionID", getRepo().getSessionID());
        // One visitor passes through every cell. Charts and needcache entries are read from it
        // only after writeContent returns; reading them earlier would miss those entries.
        NodeVisitor nv = NodeVisitorFactory.createNodeVisitor();
        jo.put("content", writeContent(reportCase, nv));
        /*从nv里面取得这些内容*/
        jo.put("charts", nv.findsToJSONArray("simplechart"));
        jo.put("needcaches", nv.findsToJSONArray("needcache"));
        // A background is added only when settings exist and carry one.
        if (reportSettings != null && reportSettings.getBackground() != null) {
            jo.put("background", createBackground());
        }
        return jo;
    }

    private JSONObject writeContent(WebReportCase reportCase, NodeVisitor nv) throws OutputException, JSONException {
        JSONObject jo = new JSONObject();
        fillRowHeightAndColWidth(reportCase, jo);
        fillRowAndColCount(reportCase, jo);
        fillFrozenInfo(jo);
        jo.put("cellData", this.detail(reportCase, nv));

        return jo;
    }

    private void fillFrozenInfo(JSONObject jo) throws JSONException {
        // When no frozen position was given, neither frozen key is written.
        if (this.frozenColumnRow != null) {
            jo.put("frozenColumn", frozenColumnRow.getColumn());
            jo.put("frozenRow", frozenColumnRow.getRow());
        }
    }

    /**
     * Public, so callers can get cellData without the other content keys. Rows appear in index
     * order with one entry each, including rows that have no stored cells.
     */
    public JSONObject detail(WebReportCase reportCase, NodeVisitor nv) throws OutputException, JSONException {
        JSONObject rowsJo = new JSONObject();
        JSONArray rowsJsonArray = new JSONArray();
        //row的循环
        for (int r = 0, lenr = reportCase.getRowCount(); r < lenr; r++) {
            rowsJsonArray.put(rowOutput(reportCase, r, nv));
        }

        rowsJo.put("rows", rowsJsonArray);

        return rowsJo;
    }

    private void fillRowHeightAndColWidth(WebReportCase reportCase, JSONObject jo) throws JSONException {
        //写入行高、列宽数组
        jo.put("rowHeight", getPixJsonArray(reportCase.getRowHeightDynamicPixList()));
        jo.put("colWidth", getPixJsonArray(reportCase.getColumnWidthDynamicPixList()));
    }

    private void fillRowAndColCount(WebReportCase reportCase, JSONObject jo) throws JSONException {
        //写入行数、列数
        jo.put("rowCount", reportCase.getRowCount());
        jo.put("colCount", reportCase.getColumnCount());
    }

    /**
     * Copies each value by index, so an empty list gives an empty array.
     */
    private JSONArray getPixJsonArray(DynamicNumberList list) {
        JSONArray jsonarr = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            jsonarr.put(list.get(i));
        }
        return jsonarr;
    }

    /**
     * 输出一行数据
     * <p>
     * 每行中的元素都是以cellElement为单位，所以解决合并的问题就要按照cellElement来
     */
    private JSONObject rowOutput(WebReportCase reportCase, int r, NodeVisitor nv) throws OutputException, JSONException {
        final JSONArray cellJsonArr = new JSONArray();

        Iterator<CellElement> iterator = reportCase.getRow(r);
        // Starts with a 1x1 blank placeholder for every column. Each stored cell removes the
        // columns its span covers, leaving only uncovered columns. Example: with 4 columns, a cell
        // at column 1 spanning 2 removes columns 1 and 2, and blanks are output for columns 0 and
        // 3.
        Map<Integer, CellElement> map = new HashMap<Integer, CellElement>();
        for (int c = 0; c < reportCase.getColumnCount(); c++) {
            map.put(c, new DefaultTemplateCellElement(c, r, 1, 1, null));
        }
        for (; iterator.hasNext(); ) {
            CellElement cellElement = iterator.next();
            for (int c = cellElement.getColumn(); c < cellElement.getColumn() + cellElement.getColumnSpan(); c++) {
                // Span columns beyond the column count, or columns already removed by another
                // cell, are skipped.
                if (map.containsKey(c)) {
                    map.remove(c);
                }
            }
            cellJsonArr.put(createCellJson(cellElement, reportCase, r, nv)); // cell里面的内容
        }
        //补上本行中没有被任何单元格覆盖的空单元格
        for (CellElement emptyCell : map.values()) {
            cellJsonArr.put(createCellJson(emptyCell, reportCase, r, nv)); // cell里面的内容
        }

        map.clear();

        JSONObject rowJo = new JSONObject();
        //这里对它JSONArray,重新生成一遍。排序后直接为下一层直接所用
        List oldList = cellJsonArr.toSimpleRecurseList();

        //排序,from little to big
        Collections.sort(oldList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                try {
                    // Sorts by col in ascending order using subtraction.
                    return ((JSONObject) o1).getInt("col") - ((JSONObject) o2).getInt("col");
                } catch (JSONException e) {
                    // If either entry has no readable int col, the comparison returns -1.
                    return -1;
                }
            }
        });

        // The row object and each of its cells both carry the row index r.
        rowJo.put("row", r);
        rowJo.put("cells", new JSONArray(oldList));//减少层数。
        return rowJo;
    }

    //生成单元格的json
    private JSONObject createCellJson(CellElement cellElement, WebReportCase reportCase, int r, NodeVisitor nv) throws JSONException, OutputException {

        // Width and height cover the cell's full column span and row span, so merged cells are
        // sized as one block.
        int width = reportCase.getColumnWidth(cellElement.getColumn(), cellElement.getColumnSpan());
        int height = reportCase.getRowPixHeight(cellElement.getRow(), cellElement.getRowSpan());
        Dimension cellDim = new Dimension(width, height);

        // The cell outlet is one shared, stateful object. Dimension and cell must both be set
        // before out, and each call replaces the previous cell's settings.
        getCellOutlet().setCellDimension(cellDim);
        getCellOutlet().resetCell(cellElement);
        JSONObject cellJo = getCellOutlet().out(nv);
        // Stamps every cell JSON with r, the row being output.
        cellJo.put("row", r);
        return cellJo;
    }

    private JSONObject createBackground() throws JSONException {
        // Both sides are clamped to at least 1, so an empty case still gives a 1x1 box. Example:
        // width 0 becomes 1.
        int width = Math.max(reportCase.getColWidth(), 1);
        int height = Math.max(reportCase.getRowHeight(), 1);
        Background background = reportSettings.getBackground();

        // Repeats the null check that out makes before calling this method.
        return background == null ? JSONObject.EMPTY : BaseOutletHelper.createBackgroundJson(this.getRepo(), background, new Dimension(width, height));
    }

    @Override
    public JsonOutletType jsonOutletType() {
        // Marks this outlet as the Write type.
        return JsonOutletType.Write;
    }

    // 许可证对象的取值方法必须是native的，否则视为非法
    private static void checkLicense() {
        // A missing license or a non-native accessor-like method throws, which fails class
        // loading.
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        Method[] methods = license.getClass().getMethods();
        String[] names = {"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
        for (Method method : methods) {
            String name = method.getName();
            if (!name.equals("getJSONObject") && (name.startsWith("is") || name.startsWith("get")
                    || name.startsWith("max") || ArrayUtils.contains(names, name))
                    && !Modifier.isNative(method.getModifiers())) {
                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
            }
        }
    }

    static {
        checkLicense();
    }
}
