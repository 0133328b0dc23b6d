package com.fr.plugin.chart.glyph;

import com.fr.base.Utils;
import com.fr.chart.ChartWebPara;
import com.fr.chart.base.AttrBackground;
import com.fr.chart.base.AttrBorder;
import com.fr.chart.chartglyph.DataPoint;
import com.fr.general.GeneralUtils;
import com.fr.js.NameJavaScript;
import com.fr.js.NameJavaScriptGroup;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.base.AttrLabel;
import com.fr.plugin.chart.base.AttrNode;
import com.fr.plugin.chart.base.AttrTooltip;
import com.fr.plugin.chart.base.VanChartAttrMarker;
import com.fr.plugin.chart.gantt.data.chartdata.GanttData;
import com.fr.plugin.chart.map.data.MapAreaNameValue;
import com.fr.plugin.chart.type.ConditionKeyType;
import com.fr.stable.StableUtils;
import com.fr.stable.script.NameSpace;
import com.fr.base.ParameterMapNameSpace;
import com.fr.stable.ParameterProvider;
import com.fr.base.Parameter;
import com.fr.stable.web.Repository;

import java.awt.Color;

/**
 * A point of a web chart. Besides its place and value it carries the style attributes that apply
 * to it (label, tooltip, border, marker, node, color) and writes itself as JSON for the browser:
 * its x/y values first, then whatever attributes it has of its own.
 */
public class VanChartDataPoint extends DataPoint {

    private String seriesOriginalName;
    private String categoryOriginalName;
    private AttrLabel label;
    private AttrLabel defaultAttrLabel;
    private AttrTooltip tooltip;
    private AttrBorder border;
    private VanChartAttrMarker attrMarker;
    private AttrNode attrNode;
    private Color defaultColor;
    private double percentValue;
    private GanttData ganttData;
    private MapAreaNameValue mapAreaNameValue;
    private Object mapValue;
    private JSONArray hyperlink;

    public void setSeriesOriginalName(String seriesOriginalName) {
        this.seriesOriginalName = seriesOriginalName;
    }

    public void setCategoryOriginalName(String categoryOriginalName) {
        this.categoryOriginalName = categoryOriginalName;
    }

    public AttrLabel getLabel() {
        return label;
    }

    public void setLabel(AttrLabel label) {
        this.label = label;
    }

    public void setDefaultAttrLabel(AttrLabel defaultAttrLabel) {
        this.defaultAttrLabel = defaultAttrLabel;
    }

    public void setTooltip(AttrTooltip tooltip) {
        this.tooltip = tooltip;
    }

    public void setBorder(AttrBorder border) {
        this.border = border;
    }

    public void setAttrMarker(VanChartAttrMarker attrMarker) {
        this.attrMarker = attrMarker;
    }

    public void setAttrNode(AttrNode attrNode) {
        this.attrNode = attrNode;
    }

    public Color getDefaultColor() {
        return defaultColor;
    }

    public void setDefaultColor(Color defaultColor) {
        this.defaultColor = defaultColor;
    }

    public void setPercentValue(double percentValue) {
        this.percentValue = percentValue;
    }

    public GanttData getGanttData() {
        return ganttData;
    }

    public void setGanttData(GanttData ganttData) {
        this.ganttData = ganttData;
    }

    public MapAreaNameValue getMapAreaNameValue() {
        return mapAreaNameValue;
    }

    public void setMapAreaNameValue(MapAreaNameValue mapAreaNameValue) {
        this.mapAreaNameValue = mapAreaNameValue;
    }

    /**
     * The value of a map point: the one accumulated with setMapValue, else the value of its map
     * row.
     */
    public Object getMapValue() {
        if (mapValue != null) {
            return mapValue;
        }
        return mapAreaNameValue == null ? null : mapAreaNameValue.getValue();
    }

    public void setMapValue(double mapValue) {
        this.mapValue = mapValue;
    }

    /**
     * @return the map value as a number, 0 when it is empty or not a number
     */
    public double getDoubleMapValue() {
        Number number = Utils.objectToNumber(getMapValue(), true);
        return number == null ? 0 : number.doubleValue();
    }

    /**
     * The value as the browser gets it: the value itself, or "-" for an empty one.
     */
    public Object getOriginStringValue4JSON() {
        return isValueIsNull() ? "-" : getNumberValue();
    }

    /**
     * The value of the point for a condition key.
     */
    protected Object toResult(ConditionKeyType type) {
        switch (type) {
            case SERIES_NAME:
            case SERIESNAME:
                return getSeriesName();
            case CATEGORY:
            case NODENAME:
                return getCategoryName();
            case VALUE:
                return getValue();
            default:
                return this;
        }
    }

    /**
     * @return the parameters a hyperlink of this point can use
     */
    public NameSpace getParas4Hyperlink() {
        return ParameterMapNameSpace.create(new ParameterProvider[]{
                new Parameter("CATEGORY", getCategoryName()),
                new Parameter("SERIES", getSeriesName()),
                new Parameter("VALUE", getValue())
        });
    }

    /**
     * Builds the hyperlinks of this point from the plot's hyperlink group. They are sent with the
     * point's JSON.
     *
     * @return the links as JSON text, or null when there are none
     */
    public String createDataPointHotHyperLink(NameJavaScriptGroup group, Repository repository) {
        if (group == null || group.size() == 0) {
            return null;
        }
        JSONArray links = JSONArray.create();
        for (int i = 0; i < group.size(); i++) {
            NameJavaScript link = group.getNameHyperlink(i);
            JSONObject jo = link.getJavaScript().createJSONObject(repository);
            jo.put("name", link.getName());
            links.put(jo);
        }
        this.hyperlink = links;
        return links.toString();
    }

    /**
     * Builds the links that run when drilling up from this point; a plain point has none.
     */
    public String createDataPointDrillUpHyperLink(NameJavaScriptGroup group, Repository repository) {
        return null;
    }

    /**
     * @return the point as the browser draws it
     */
    public JSONObject toJSONObject(Repository repository, ChartWebPara webPara) throws JSONException {
        JSONObject jo = JSONObject.create();
        addXYJSON(jo);
        addOtherAttrToJSON(jo, repository, webPara);
        return jo;
    }

    /**
     * Writes the point's place and value: category name as x and value as y.
     */
    protected void addXYJSON(JSONObject jo) throws JSONException {
        jo.put("x", getCategoryName());
        jo.put("y", getOriginStringValue4JSON());
    }

    /**
     * Writes the attributes of the point: names, percent, color, own label and tooltip, links.
     */
    protected void addOtherAttrToJSON(JSONObject jo, Repository repository, ChartWebPara webPara) throws JSONException {
        jo.put("seriesName", getSeriesName());
        jo.put("categoryName", getCategoryName());
        if (percentValue != 0) {
            jo.put("percentage", percentValue);
        }
        if (getColor() != null && getColor().getSeriesBackground() != null) {
            jo.put("color", getColor().toJSONObject(repository).opt("color"));
        } else if (defaultColor != null) {
            jo.put("color", StableUtils.javaColorToCSSColor(defaultColor));
        }
        if (label != null) {
            jo.put("dataLabels", label.toJSONObject(repository));
        }
        if (tooltip != null) {
            jo.put("tooltip", tooltip.toJSONObject(repository));
        }
        if (border != null) {
            jo.put("border", border.toJSONObject(repository));
        }
        if (hyperlink != null) {
            jo.put("hyperlink", hyperlink);
        }
    }

    /**
     * Writes the node style of a tree point.
     */
    protected void addAttrNodeJSON(JSONObject jo, Repository repository, ChartWebPara webPara) throws JSONException {
        if (attrNode != null) {
            jo.put("node", attrNode.toJSONObject(repository));
        }
    }

    /**
     * Writes the plain x/y of a point in an XY chart: x and y values.
     */
    protected void addNormalXYJSON(JSONObject jo) throws JSONException {
        jo.put("x", getCategoryName());
        jo.put("y", getOriginStringValue4JSON());
    }

    @Override
    public String toString() {
        return GeneralUtils.objectToString(getCategoryName()) + ":" + getValue();
    }
}
