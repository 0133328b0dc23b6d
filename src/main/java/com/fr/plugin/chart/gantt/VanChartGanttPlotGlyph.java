/*
 * Turns the gantt plot's settings into the JSON options the web chart reads. Callers first use the
 * setters to supply the process map, header names, process and time axes, link data and connector
 * line settings. getPlotOptionsJSON then adds marker, new-line and link keys on top of the
 * parent's options, and addOtherJSON appends the "processes" and "timeAxis" sections. The default
 * label and tooltip are looked up lazily in the condition collection's default attributes and
 * cached in fields once a lookup returns a non-null value.
 */
package com.fr.plugin.chart.gantt;

import com.fr.chart.ChartWebPara;
import com.fr.intelli.record.Focus;
import com.fr.intelli.record.Original;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.ToJSONHelper;
import com.fr.plugin.chart.VanChartAttrHelper;
import com.fr.plugin.chart.base.AttrLabel;
import com.fr.plugin.chart.base.AttrTooltip;
import com.fr.plugin.chart.base.VanChartAttrMarker;
import com.fr.plugin.chart.gantt.attr.AttrGanttLabel;
import com.fr.plugin.chart.gantt.attr.AttrGanttTooltip;
import com.fr.plugin.chart.gantt.attr.GanttAxisStyleAttr;
import com.fr.plugin.chart.gantt.attr.GanttProcessAxis;
import com.fr.plugin.chart.gantt.attr.GanttTimeAxis;
import com.fr.plugin.chart.gantt.data.chartdata.Process;
import com.fr.plugin.chart.gantt.data.chartdata.VanGanttLink;
import com.fr.plugin.chart.glyph.VanChartPlotGlyph;
import com.fr.plugin.chart.vanchart.VanChartGlyph;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.stable.StableUtils;
import com.fr.stable.web.Repository;

import java.awt.Color;
import java.util.List;
import java.util.Map;

@EnableMetrics
public class VanChartGanttPlotGlyph extends VanChartPlotGlyph {
    /**
     * Passed to ToJSONHelper.addProcessCategories when the process axis JSON is built.
     */
    private Map<String,Process> processMap;
    /**
     * Each name becomes one horizontal header cell and adds one body column. When the list is
     * null, the "header" and "body" arrays are left out of the process axis JSON entirely.
     */
    private List<String> headerNameList; //示例 [第一阶段,第二阶段,第三阶段]
    private GanttProcessAxis processAxis;
    private GanttTimeAxis timeAxis;
    private VanGanttLink ganttLink;
    /**
     * Written to plot options as "newLine" on every serialization, whether true or false.
     */
    private boolean seriesNewLineEnable = false;
    /**
     * Width and color are used only to style the links JSON. The width is converted by
     * getAxisLineStyle and the color by getStringColor.
     */
    private int lineWidth = 1;
    private Color lineColor = new Color(0x8A, 0x8A, 0x8A);
    /**
     * Cache for the default label and tooltip. Each stays null until a lookup finds the matching
     * attribute in the default attribute set.
     */
    private AttrGanttLabel defaultAttrGanttLabel;
    private AttrGanttTooltip defaultAttrGanttTooltip;

    public void setSeriesNewLineEnable(boolean seriesNewLineEnable) {
        this.seriesNewLineEnable = seriesNewLineEnable;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setLineColor(Color lineColor) {
        this.lineColor = lineColor;
    }

    public void setProcessMap(Map<String, Process> processMap) {
        this.processMap = processMap;
    }

    public void setHeaderNameList(List<String> headerNameList) {
        this.headerNameList = headerNameList;
    }

    public void setProcessAxis(GanttProcessAxis processAxis) {
        this.processAxis = processAxis;
    }

    public void setTimeAxis(GanttTimeAxis timeAxis) {
        this.timeAxis = timeAxis;
    }

    public void setGanttLink(VanGanttLink ganttLink) {
        this.ganttLink = ganttLink;
    }

    @Override
    protected AttrLabel getDefaultAttrLabel() {
        // The lookup runs again on every call while the result is null, so a missing attribute is
        // searched for each time rather than cached as absent.
        if (defaultAttrGanttLabel == null) {
            this.defaultAttrGanttLabel = getConditionCollection().getDefaultAttr().getExisted(AttrGanttLabel.class);
        }
        return defaultAttrGanttLabel;
    }

    @Override
    protected AttrTooltip getDefaultAttrTooltip() {
        if (defaultAttrGanttTooltip == null) {
            this.defaultAttrGanttTooltip = getConditionCollection().getDefaultAttr().getExisted(AttrGanttTooltip.class);
        }
        return defaultAttrGanttTooltip;
    }

    @Override
    @Focus(id = "preview.com.fr.van.chart.gantt", text = "preview van chart gantt", source = Original.EMBED)
    public void recordWebPreview() {

    }

    @Override
    public String getChartType() {
        return "gantt";
    }

    @Override
    public JSONObject getPlotOptionsJSON(Repository repository, boolean isMobile, ChartWebPara chartWebPara) throws JSONException {
        // Starts from the parent's options, so the gantt keys below are added to them or replace
        // keys of the same name.
        JSONObject plotOptions = super.getPlotOptionsJSON(repository, isMobile, chartWebPara);
        VanChartAttrMarker defaultAttrMarker = getDefaultAttrMarker();
        if (defaultAttrMarker != null) {
            // In common mode, markColor is written only when a color background exists, and
            // markType comes from the helper. Otherwise markType is set only when an image
            // background exists, and it then holds the symbol built from the repository. If
            // neither branch applies, markType is not set here.
            if (defaultAttrMarker.isCommon()) {
                if (defaultAttrMarker.getColorBackground() != null) {
                    plotOptions.put("markColor", StableUtils.javaColorToCSSColor(defaultAttrMarker.getColorBackground().getColor()));
                }
                // 点的样式
                plotOptions.put("markType", VanChartAttrHelper.getMarkerType(defaultAttrMarker.getMarkerType()));
            } else if (defaultAttrMarker.getImageBackground() != null) {
                // 自定义图片
                plotOptions.put("markType", defaultAttrMarker.getSymbol(repository, chartWebPara));
            }
        }

        plotOptions.put("newLine", this.seriesNewLineEnable);

        if (this.ganttLink != null) {
            // Link data is serialized only when setGanttLink has supplied it. The stored line
            // color and width are passed along so every link gets the same style.
            plotOptions.put("links", this.ganttLink.toJSONObject(VanChartAttrHelper.getStringColor(lineColor), VanChartAttrHelper.getAxisLineStyle(lineWidth)));
        }
        return plotOptions;
    }

    @Override
    public void addOtherJSON(JSONObject plotOptions, Repository repository, VanChartGlyph glyph) throws JSONException {
        // Process axis first, then time axis. They write the distinct keys "processes" and
        // "timeAxis", so neither overwrites the other.
        addProcessAxisJSON(plotOptions, repository);
        addTimeAxisJSON(plotOptions, repository);
    }

    /**
     * 添加流程轴信息
     *
     * @param plotOptions 整个图表属性
     * @throws JSONException
     */
    private void addProcessAxisJSON(JSONObject plotOptions, Repository repository) throws JSONException {
        // Process categories come from the process map and are added before the header and body
        // arrays.
        JSONObject processAxisJSONObject = JSONObject.create();
        ToJSONHelper.addProcessCategories(processAxisJSONObject, this.processMap);
        JSONArray processHeaderArray = JSONArray.create();
        JSONArray processBodyArray = JSONArray.create();
        // 第一个设置纵向表头
        GanttAxisStyleAttr verticalHeaderStyle = this.processAxis.getVerticalHeaderStyle();
        processBodyArray.put(verticalHeaderStyle.toJSONObject(repository));
        GanttAxisStyleAttr bodyStyle = this.processAxis.getBodyStyle();
        GanttAxisStyleAttr horizontalHeaderStyle = this.processAxis.getHorizontalHeaderStyle();
        if (this.headerNameList != null) {
            for (String headerName : this.headerNameList) {
                // A fresh JSON object is made for each name so each header carries its own "text".
                // The body style is serialized again for every column.
                JSONObject horizontalHeaderObj = horizontalHeaderStyle.toJSONObject(repository);
                horizontalHeaderObj.put("text", headerName);
                processHeaderArray.put(horizontalHeaderObj);
                processBodyArray.put(bodyStyle.toJSONObject(repository));
            }
            // Both arrays are attached only inside the null check, so a null header list also
            // drops the vertical header entry that was already put into the body array.
            processAxisJSONObject.put("header", processHeaderArray);
            processAxisJSONObject.put("body", processBodyArray);
        }
        if (this.processAxis.isCustomProportion()) {
            // The proportion is stored as a percentage and emitted as a fraction, for example 40
            // becomes 0.4. Without a custom proportion, no "width" key is written.
            processAxisJSONObject.put("width", this.processAxis.getProportion() / 100d);
        }
        plotOptions.put("processes", processAxisJSONObject);
    }

    /**
     * 添加时间轴信息
     *
     * @param plotOptions 整个图表属性
     * @throws JSONException
     */
    private void addTimeAxisJSON(JSONObject plotOptions, Repository repository) throws JSONException {
        // timeAxis has to be set before this runs. Its JSON is put under "timeAxis" unchanged.
        plotOptions.put("timeAxis", this.timeAxis.toJSONObject(repository));
    }

    @Override
    public boolean isTreeSeries() {
        return true;
    }

}
