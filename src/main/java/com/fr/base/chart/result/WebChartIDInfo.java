package com.fr.base.chart.result;

import com.fr.general.ComparatorUtils;
import com.fr.json.JSONObject;

/**
 * Identifies a chart on a web page: where it lives (cell or float, in a sheet, a form or a poly
 * report), the sheet index, the form (element case) name, its cell or float name, and the cell
 * it was expanded from.
 */
public class WebChartIDInfo {

    private WebChartType type;
    private int sheetIndex;
    private String ecName;
    private String cellPosition;
    private String originCellPosition;

    private WebChartIDInfo(WebChartType type, int sheetIndex, String ecName, String cellPosition, String originCellPosition) {
        this.type = type;
        this.sheetIndex = sheetIndex;
        this.ecName = ecName;
        this.cellPosition = cellPosition;
        this.originCellPosition = originCellPosition;
    }

    /**
     * A chart in a cell of a report sheet.
     */
    public static WebChartIDInfo createCPTCellChartIDInfo(int sheetIndex, String cellPosition, String originCellPosition) {
        return new WebChartIDInfo(WebChartType.CPT_CELL_CHART, sheetIndex, null, cellPosition, originCellPosition);
    }

    /**
     * A float chart of a report sheet, by the float's name.
     */
    public static WebChartIDInfo createFloatChartIDInfo(int sheetIndex, String floatName) {
        return new WebChartIDInfo(WebChartType.CPT_FLOAT_CHART, sheetIndex, null, floatName, null);
    }

    /**
     * A chart in a cell of a form's element case.
     */
    public static WebChartIDInfo createFormCellChartIDInfo(String ecName, String cellPosition, String originCellPosition) {
        return new WebChartIDInfo(WebChartType.FORM_EC_CELL_CHART, -1, ecName, cellPosition, originCellPosition);
    }

    /**
     * A chart in a cell of an element case of a poly report.
     */
    public static WebChartIDInfo createPolyCellChartIDInfo(int sheetIndex, String ecName, String cellPosition, String originCellPosition) {
        return new WebChartIDInfo(WebChartType.POLY_EC_CELL_CHART, sheetIndex, ecName, cellPosition, originCellPosition);
    }

    /**
     * Rebuilds an id from its parts, the type by its name.
     */
    public static WebChartIDInfo parseWebChartIDInfo(String type, int sheetIndex, String ecName, String cellPosition, String originCellPosition) {
        return new WebChartIDInfo(WebChartType.valueOf(type), sheetIndex, ecName, cellPosition, originCellPosition);
    }

    /**
     * Rebuilds an id from the JSON {@link #toJSON()} wrote.
     */
    public static WebChartIDInfo parseWebChartIDInfoFromJson(JSONObject jo) {
        return new WebChartIDInfo(WebChartType.valueOf(jo.optString("type", WebChartType.CPT_CELL_CHART.name())),
                jo.optInt("sheetIndex", -1), jo.optString("ecName", null),
                jo.optString("cellPosition", null), jo.optString("originCellPosition", null));
    }

    public WebChartType getType() {
        return type;
    }

    public int getSheetIndex() {
        return sheetIndex;
    }

    public String getEcName() {
        return ecName;
    }

    public String getCellPosition() {
        return cellPosition;
    }

    public String getOriginCellPosition() {
        return originCellPosition;
    }

    public JSONObject toJSON() {
        JSONObject jo = new JSONObject();
        jo.put("type", type.name());
        jo.put("sheetIndex", sheetIndex);
        if (ecName != null) {
            jo.put("ecName", ecName);
        }
        if (cellPosition != null) {
            jo.put("cellPosition", cellPosition);
        }
        if (originCellPosition != null) {
            jo.put("originCellPosition", originCellPosition);
        }
        return jo;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof WebChartIDInfo)) {
            return false;
        }
        WebChartIDInfo other = (WebChartIDInfo) obj;
        return type == other.type && sheetIndex == other.sheetIndex
                && ComparatorUtils.equals(ecName, other.ecName)
                && ComparatorUtils.equals(cellPosition, other.cellPosition)
                && ComparatorUtils.equals(originCellPosition, other.originCellPosition);
    }

    @Override
    public int hashCode() {
        return toJSON().toString().hashCode();
    }

    @Override
    public String toString() {
        return toJSON().toString();
    }
}
