/*
 * Models a Gantt chart plot: it holds the plot-wide settings (series new-line flag, line width and
 * color, process axis and time axis) and turns Gantt chart data into a glyph. It also writes,
 * reads, clones and compares those settings. createPlotGlyph builds a VanChartGanttPlotGlyph and
 * copies the settings onto it, while addSeries2PlotGlyph feeds it header names, the process map,
 * one data series per series-map entry, and the links. Labels and tooltips go through the
 * Gantt-specific AttrGanttLabel and AttrGanttTooltip classes, both for defaults and for per-point
 * custom conditions. A static sample data set, built once when the class loads, is what
 * defaultChartData returns.
 */
package com.fr.plugin.chart.gantt;

import com.fr.base.chart.chartdata.ChartData;
import com.fr.chart.base.DataSeriesCondition;
import com.fr.chart.chartattr.Plot;
import com.fr.chart.chartglyph.ConditionAttr;
import com.fr.chart.chartglyph.ConditionCollection;
import com.fr.chart.chartglyph.PlotGlyph;
import com.fr.extended.chart.HyperLinkPara;
import com.fr.extended.chart.HyperLinkParaHelper;
import com.fr.general.ComparatorUtils;
import com.fr.general.Inter;
import com.fr.locale.InterProviderFactory;
import com.fr.plugin.chart.attr.plot.VanChartLabelPositionPlot;
import com.fr.plugin.chart.attr.plot.VanChartPlot;
import com.fr.plugin.chart.base.AttrLabel;
import com.fr.plugin.chart.base.AttrLabelDetail;
import com.fr.plugin.chart.base.AttrTooltip;
import com.fr.plugin.chart.base.AttrTooltipContent;
import com.fr.plugin.chart.gantt.attr.AttrGanttLabel;
import com.fr.plugin.chart.gantt.attr.AttrGanttTooltip;
import com.fr.plugin.chart.gantt.attr.AttrGanttTooltipContent;
import com.fr.plugin.chart.gantt.attr.GanttProcessAxis;
import com.fr.plugin.chart.gantt.attr.GanttTimeAxis;
import com.fr.plugin.chart.gantt.data.chartdata.GanttData;
import com.fr.plugin.chart.gantt.data.chartdata.GanttLink;
import com.fr.plugin.chart.gantt.data.chartdata.Process;
import com.fr.plugin.chart.gantt.data.chartdata.VanGanttChartData;
import com.fr.plugin.chart.gantt.data.chartdata.VanGanttData;
import com.fr.plugin.chart.gantt.data.chartdata.VanGanttLink;
import com.fr.plugin.chart.glyph.VanChartDataPoint;
import com.fr.plugin.chart.glyph.VanChartDataSeries;
import com.fr.plugin.chart.glyph.VanChartPlotGlyph;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VanChartGanttPlot extends VanChartPlot implements VanChartLabelPositionPlot {

    /**
     * Returned by getPlotID, so it identifies this plot type wherever a plot ID string is
     * compared.
     */
    public static final String VAN_CHART_GANTT_PLOT_ID = "VanChartGanttPlot";

    private static final String ID_GANTT_VAN_CHARTS = "com.fr.vanchart.gantt";

    /**
     * 系列切换行
     */
    private boolean seriesNewLineEnable = false;

    /**
     * The default of 1 matches the fallback readPlotXML uses when the attribute is missing, so a
     * plot read without it equals a freshly built one.
     */
    private int lineWidth = 1;

    /**
     * Same default as the readPlotXML fallback for the linecolor attribute; keep the two in step.
     */
    private Color lineColor = new Color(138, 138, 138);

    private GanttProcessAxis processAxis = new GanttProcessAxis();

    private GanttTimeAxis timeAxis = new GanttTimeAxis();

    /**
     * Shared by every instance: defaultChartData hands out this one object, not a copy, so all
     * plots showing default data see the same instance.
     */
    private static VanGanttChartData vanGanttChartData = new VanGanttChartData();

    private static VanGanttData ganttData = new VanGanttData();

    private static VanGanttLink ganttLink = new VanGanttLink();

    /**
     * Rows for the first sample series. Each row's first argument is a process path that must
     * match a path given to a Process in the static block, such as project + "A1/" + project +
     * "B1".
     */
    private static List<GanttData> dataList = new ArrayList<GanttData>();

    /**
     * Rows for the second sample series. The row with empty start and end strings still leaves the
     * series rendered, because dealData only needs one row with both times present.
     */
    private static List<GanttData> dataList1 = new ArrayList<GanttData>();

    static {
        // Every sample name is built from this localized prefix, so the sample headers, processes
        // and rows change with the locale, but they keep matching each other.
        String project = InterProviderFactory.getProvider().getLocText("Fine-Engine_Chart_Project");
        ganttData.getHeaderNameList().add(project + "A");
        ganttData.getHeaderNameList().add(project + "B");
        // Each Process gets a display name and a full path. Children repeat their parent path plus
        // "/", so B1 under A1 and B1 under A2 share a name but have different paths.
        Process processA1 = new Process(project + "A1", project + "A1");
        Process processB1 = new Process(project + "B1", project + "A1/" + project + "B1");
        processA1.addChild(processB1);
        Process processB2 = new Process(project + "B2", project + "A1/" + project + "B2");
        processA1.addChild(processB2);
        Process processB3 = new Process(project + "B3", project + "A1/" + project + "B3");
        processA1.addChild(processB3);
        Process processA2 = new Process(project + "A2", project + "A2");
        Process processB11 = new Process(project + "B1", project + "A2/" + project + "B1");
        processA2.addChild(processB11);
        Process processB21 = new Process(project + "B2", project + "A2/" + project + "B2");
        processA2.addChild(processB21);
        Process processB31 = new Process(project + "B3", project + "A2/" + project + "B3");
        processA2.addChild(processB31);
        ganttData.addProcess(processA1);
        ganttData.addProcess(processA2);

        dataList.add(new GanttData(project + "A1/" + project + "B1", 0, "2017/3/1", "2017/5/1", "", 0.3, ""));
        dataList.add(new GanttData(project + "A1/" + project + "B2", 1, "2017/1/1", "2017/4/1", "", 0.2, ""));
        dataList.add(new GanttData(project + "A1/" + project + "B3", 2, "2017/2/1", "2017/4/1", "", 0.2, "1"));
        dataList.add(new GanttData(project + "A2/" + project + "B1", 3, "2017/2/1", "2017/3/1", "", 0.6, ""));
        dataList.add(new GanttData(project + "A2/" + project + "B2", 4, "2017/3/1", "2017/5/1", "2017/4/1", 0.2, "2"));
        dataList.add(new GanttData(project + "A2/" + project + "B3", 5, "2017/4/1", "2017/5/1", "", 0.2, "0"));

        dataList1.add(new GanttData(project + "A1/" + project + "B1", 0, "2017/1/10", "2017/2/15", "", 0.3, ""));
        dataList1.add(new GanttData(project + "A1/" + project + "B2", 1, "", "", "", 0, ""));
        dataList1.add(new GanttData(project + "A1/" + project + "B3", 2, "2017/1/1", "2017/1/15", "", 0.7, ""));
        dataList1.add(new GanttData(project + "A2/" + project + "B1", 3, "2017/1/1", "2017/2/1", "", 0.5, ""));
        dataList1.add(new GanttData(project + "A2/" + project + "B2", 4, "2017/2/1", "2017/3/1", "2017/4/1", 0.4, ""));
        dataList1.add(new GanttData(project + "A2/" + project + "B3", 5, "2017/1/15", "2017/3/15", "", 0.75, ""));

        // Two series keys are built from the same localized word plus "1" and "2", so they stay
        // distinct map keys in any locale.
        ganttData.getSeriesMap().put(InterProviderFactory.getProvider().getLocText("Fine-Engine_Chart_Series") + "1", dataList);
        ganttData.getSeriesMap().put(InterProviderFactory.getProvider().getLocText("Fine-Engine_Chart_Series") + "2", dataList1);

        ganttLink.addLink(new GanttLink("1", "2", "ff"));

        // The sample data and links are attached last, after every list and process is filled in,
        // so the shared object is complete before any caller can reach it.
        vanGanttChartData.setGanttData(ganttData);
        vanGanttChartData.setGanttLink(ganttLink);
    }

    public GanttProcessAxis getProcessAxis() {
        return processAxis;
    }

    public GanttTimeAxis getTimeAxis() {
        return timeAxis;
    }

    public void setProcessAxis(GanttProcessAxis processAxis) {
        this.processAxis = processAxis;
    }

    public void setTimeAxis(GanttTimeAxis timeAxis) {
        this.timeAxis = timeAxis;
    }

    public boolean isSeriesNewLineEnable() {
        return seriesNewLineEnable;
    }

    public void setSeriesNewLineEnable(boolean seriesNewLineEnable) {
        this.seriesNewLineEnable = seriesNewLineEnable;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public Color getLineColor() {
        return lineColor;
    }

    public void setLineColor(Color lineColor) {
        this.lineColor = lineColor;
    }

    @Override
    public PlotGlyph createPlotGlyph(ChartData data) {
        // install4PlotGlyph runs first. The Gantt-specific settings are then copied onto the
        // glyph, which holds the plot's own axis objects rather than copies.
        VanChartGanttPlotGlyph plotGlyph = new VanChartGanttPlotGlyph();
        install4PlotGlyph(plotGlyph, data);
        plotGlyph.setSeriesNewLineEnable(isSeriesNewLineEnable());
        plotGlyph.setLineColor(getLineColor());
        plotGlyph.setLineWidth(getLineWidth());
        plotGlyph.setProcessAxis(getProcessAxis());
        plotGlyph.setTimeAxis(getTimeAxis());
        return plotGlyph;
    }

    @Override
    protected void addSeries2PlotGlyph(VanChartPlotGlyph glyph, ChartData data) {

        // With no data, nothing is added and the legend and colour steps are skipped as well.
        if (data == null) {
            return;
        }

        // Series are built only when both the data and the glyph are Gantt types. Otherwise the
        // legend, colour and other-attribute steps below still run, but over whatever series the
        // glyph already holds.
        if (data instanceof VanGanttChartData && glyph instanceof VanChartGanttPlotGlyph) {
            VanChartGanttPlotGlyph plotGlyph = (VanChartGanttPlotGlyph) glyph;
            VanGanttChartData ganttChartData = (VanGanttChartData) data;

            dealData(ganttChartData.getGanttData(), plotGlyph);
            // Links are passed through as given. Only the series data goes through dealData.
            plotGlyph.setGanttLink(ganttChartData.getGanttLink());
        }

        dealLegendItemAndColor(glyph);
        dealDataSeriesAndPointOtherAttr(glyph);
    }

    /**
     * Makes one data series per series-map entry and one point per row, with each point carrying
     * its GanttData row. A series is added to the glyph only if at least one of its rows has both
     * a non-empty start time and a non-empty end time.
     */
    private void dealData(VanGanttData ganttData, VanChartGanttPlotGlyph plotGlyph) {

        plotGlyph.setHeaderNameList(ganttData.getHeaderNameList());
        plotGlyph.setProcessMap(ganttData.getProcessMap());
        Map<String, List<GanttData>> map = ganttData.getSeriesMap();
        // The index advances for every series, including ones that are skipped. For example, with
        // two entries where the first has no complete row, only the second is added, and it keeps
        // index 1.
        int i = 0;
        for (String s : map.keySet()) {

            VanChartDataSeries dataSeries = createDataSeries(i);
            dataSeries.setSeriesName(s);
            List<GanttData> list = map.get(s);
            // Despite the name, this stays true while no complete row has been seen; it turns
            // false at the first row with both times present.
            boolean isAllData = true;
            for (GanttData ganttDataList : list) {
                // 只有存在起止时间都不为空的项时，才渲染该系列
                if (isAllData && StringUtils.isNotEmpty(ganttDataList.getStartTime()) && StringUtils.isNotEmpty(ganttDataList.getEndTime())) {
                    isAllData = false;
                }

                // Points are still made for incomplete rows, so a rendered series keeps every row,
                // including those without times.
                VanChartDataPoint point = createDataPoint();
                point.setSeriesName(s);
                point.setSeriesIndex(i);
                point.setGanttData(ganttDataList);

                dataSeries.addDataPoint(point);
            }

            if (!isAllData) {
                plotGlyph.addSeries(dataSeries);
            }
            i++;
        }
    }

    @Override
    protected VanChartDataPoint createDataPoint() {
        // Overrides the point factory so createDataPoint in dealData yields Gantt points.
        return new VanChartGanttDataPoint();
    }

    @Override
    public String getPlotID() {
        return VAN_CHART_GANTT_PLOT_ID;
    }

    @Override
    public boolean matchPlotType(Plot plot) {
        return plot instanceof VanChartGanttPlot;
    }

    @Override
    public ChartData defaultChartData() {
        // Returns the shared static sample, the same object on every call and for every plot.
        return vanGanttChartData;
    }

    @Override
    protected Class[] getSeriesConditionClasses() {
        // No series condition classes are listed for this plot.
        return new Class[]{
        };
    }

    @Override
    protected void dealDataSeriesCustomCondition(VanChartDataSeries dataSeries, ConditionCollection conditionCollection) {

        // Custom conditions at series level cover only background and alpha; label and tooltip
        // conditions are handled per point below.
        dealDataSeriesAttrBackgroundCustomCondition(dataSeries, conditionCollection);
        dealDataSeriesAttrAlphaCustomCondition(dataSeries, conditionCollection);

    }

    @Override
    protected void dealDataPointCustomCondition(VanChartDataPoint dataPoint, ConditionCollection conditionCollection, VanChartDataSeries dataSeries) {
        dealDataPointAttrBackgroundCustomCondition(dataPoint, conditionCollection);
        dealDataPointAttrAlphaCustomCondition(dataPoint, conditionCollection);

        dealDataPointAttrLabelCustomCondition(dataPoint, conditionCollection);
        dealDataPointAttrTooltipCustomCondition(dataPoint, conditionCollection);
    }

    @Override
    protected void dealDataPointAttrLabelCustomCondition(VanChartDataPoint dataPoint, ConditionCollection conditionCollection) {
        // Looks up the Gantt label class rather than the generic label. The cast assumes the
        // collection returns an AttrGanttLabel for that class.
        AttrGanttLabel ganttLabel = (AttrGanttLabel) conditionCollection.getCustomDataSeriesCondition(AttrGanttLabel.class, dataPoint);
        dataPoint.setLabel(ganttLabel);
    }

    @Override
    protected void dealDataPointAttrTooltipCustomCondition(VanChartDataPoint dataPoint, ConditionCollection conditionCollection) {
        AttrGanttTooltip ganttTooltip = (AttrGanttTooltip) conditionCollection.getCustomDataSeriesCondition(AttrGanttTooltip.class, dataPoint);
        dataPoint.setTooltip(ganttTooltip);
    }

    @Override
    public String[] getLabelLocationNameArray() {
        // Names pair with getLabelLocationValueArray by index: the first name maps to 0, the
        // second to 4.
        return new String[]{
                Inter.getLocText("Fine-Engine_Chart_Mid_Tree_Map"),
                Inter.getLocText("Fine-Engine_Chart_Right_Tree_Map")
        };
    }

    @Override
    public Integer[] getLabelLocationValueArray() {
        // 4 is also the position getDefaultAttrLabel sets, so a new label starts on the second
        // listed location.
        return new Integer[]{0, 4};
    }

    @Override
    public boolean isSupportPlotBackground() {
        return false;
    }

    @Override
    public DataSeriesCondition getAttrTooltipFromConditionCollection(){
        // Reads the Gantt tooltip from the default condition attributes, so a generic AttrTooltip
        // stored there is not picked up.
        return getConditionCollection().getDefaultAttr().getExisted(AttrGanttTooltip.class);
    }

    @Override
    protected DataSeriesCondition getAttrTooltipFromConditionAttr(ConditionAttr attr){
        return attr.getExisted(AttrGanttTooltip.class);
    }

    @Override
    public AttrLabel getAttrLabelFromConditionCollection(){
        return getConditionCollection().getDefaultAttr().getExisted(AttrGanttLabel.class);
    }

    @Override
    protected DataSeriesCondition getAttrLabelFromConditionAttr(ConditionAttr attr){
        return attr.getExisted(AttrGanttLabel.class);
    }

    @Override
    public AttrLabel getDefaultAttrLabel(){
        // The cast below needs the Gantt label's detail content to be an AttrGanttTooltipContent;
        // any other content type throws ClassCastException.
        AttrLabel attrLabel = new AttrGanttLabel();
        AttrLabelDetail labelDetail = attrLabel.getAttrLabelDetail();
        // Matches the second entry of getLabelLocationValueArray.
        labelDetail.setPosition(4);
        ((AttrGanttTooltipContent) labelDetail.getContent()).getDurationFormat().setEnable(true);
        return attrLabel;
    }

    @Override
    public AttrTooltip getDefaultAttrTooltip(){
        // A new tooltip turns on every plain and rich-text format for duration, start time, end
        // time, progress, series and processes.
        AttrTooltip tooltip = new AttrGanttTooltip();
        ((AttrGanttTooltipContent)tooltip.getContent()).getDurationFormat().setEnable(true);
        ((AttrGanttTooltipContent)tooltip.getContent()).getStartTimeFormat().setEnable(true);
        ((AttrGanttTooltipContent)tooltip.getContent()).getEndTimeFormat().setEnable(true);
        ((AttrGanttTooltipContent)tooltip.getContent()).getProgressFormat().setEnable(true);
        ((AttrGanttTooltipContent)tooltip.getContent()).getSeriesFormat().setEnable(true);
        ((AttrGanttTooltipContent)tooltip.getContent()).getProcessesFormat().setEnable(true);
        ((AttrGanttTooltipContent)tooltip.getContent()).getRichTextDurationFormat().setEnable(true);
        ((AttrGanttTooltipContent)tooltip.getContent()).getRichTextStartTimeFormat().setEnable(true);
        ((AttrGanttTooltipContent)tooltip.getContent()).getRichTextEndTimeFormat().setEnable(true);
        ((AttrGanttTooltipContent)tooltip.getContent()).getRichTextProgressFormat().setEnable(true);
        ((AttrGanttTooltipContent)tooltip.getContent()).getRichTextSeriesFormat().setEnable(true);
        ((AttrGanttTooltipContent)tooltip.getContent()).getRichTextProcessesFormat().setEnable(true);
        return tooltip;
    }
    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // Attribute names here must match the ones readPlotXML reads; the colour is stored as a
        // packed RGB integer from getRGB.
        writer.startTAG("VanChartGanttPlotAttr")
                .attr("seriesnewlineenable", seriesNewLineEnable)
                .attr("linecolor", lineColor.getRGB())
                .attr("linewidth", lineWidth)
                .end();
        // The axes are written after the attribute tag as their own elements. readPlotXML expects
        // them under the tag names GanttProcessAxis and GanttTimeAxis.
        processAxis.writeXML(writer);
        timeAxis.writeXML(writer);

    }

    @Override
    protected void readPlotXML(XMLableReader reader) {
        super.readPlotXML(reader);
        // Called once per child node. Each call handles at most one of the three known tags, and
        // any other tag is ignored here after the super call.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("VanChartGanttPlotAttr")) {
                this.setSeriesNewLineEnable(reader.getAttrAsBoolean("seriesnewlineenable", false));
                this.setLineColor(reader.getAttrAsColor("linecolor", new Color(138, 138, 138)));
                this.setLineWidth(reader.getAttrAsInt("linewidth", 1));
            } else if (tagName.equals("GanttProcessAxis")) {
                // Replaces the axis object instead of filling in the existing one, so any
                // reference to the old axis is no longer the plot's axis.
                this.setProcessAxis((GanttProcessAxis) reader.readXMLObject(new GanttProcessAxis()));
            } else if (tagName.equals("GanttTimeAxis")) {
                this.setTimeAxis((GanttTimeAxis) reader.readXMLObject(new GanttTimeAxis()));
            }
        }
    }

    @Override
    protected void updateRichTextParamsEnabled(AttrTooltipContent tooltipContent, AttrTooltipContent otherTooltipContent) {
        super.updateRichTextParamsEnabled(tooltipContent, otherTooltipContent);
        // The base class update runs even when either content is null; only the Gantt-specific
        // copy is skipped.
        if (tooltipContent == null || otherTooltipContent == null) {
            return;
        }
        // Both casts need Gantt tooltip contents; other content types throw ClassCastException.
        AttrGanttTooltipContent richTextTooltipContent = (AttrGanttTooltipContent) tooltipContent;
        AttrGanttTooltipContent richTextOtherTooltipContent = (AttrGanttTooltipContent) otherTooltipContent;

        // Copies the rich-text enable flag for five formats from the other content: processes,
        // start time, end time, duration and progress. The rich-text series format is not copied
        // here.
        richTextTooltipContent.getRichTextProcessesFormat().setEnable(richTextOtherTooltipContent.getRichTextProcessesFormat().isEnable());
        richTextTooltipContent.getRichTextStartTimeFormat().setEnable(richTextOtherTooltipContent.getRichTextStartTimeFormat().isEnable());
        richTextTooltipContent.getRichTextEndTimeFormat().setEnable(richTextOtherTooltipContent.getRichTextEndTimeFormat().isEnable());
        richTextTooltipContent.getRichTextDurationFormat().setEnable(richTextOtherTooltipContent.getRichTextDurationFormat().isEnable());
        richTextTooltipContent.getRichTextProgressFormat().setEnable(richTextOtherTooltipContent.getRichTextProgressFormat().isEnable());
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        VanChartGanttPlot plot = (VanChartGanttPlot) super.clone();

        plot.setSeriesNewLineEnable(this.isSeriesNewLineEnable());
        // The colour reference is shared with the original, which is harmless because
        // java.awt.Color is immutable.
        plot.setLineColor(this.getLineColor());
        plot.setLineWidth(this.getLineWidth());
        // The axes are cloned rather than shared, so editing an axis on the copy leaves the
        // original plot's axes unchanged.
        plot.setTimeAxis((GanttTimeAxis) this.getTimeAxis().clone());
        plot.setProcessAxis((GanttProcessAxis) this.getProcessAxis().clone());

        return plot;
    }

    @Override
    public boolean equals(Object obj) {
        // Two plots are equal only when the base comparison holds and the flag, line colour, line
        // width and both axes also match.
        return super.equals(obj) && (obj instanceof VanChartGanttPlot)
                && ComparatorUtils.equals(((VanChartGanttPlot) obj).isSeriesNewLineEnable(), isSeriesNewLineEnable())
                && ComparatorUtils.equals(((VanChartGanttPlot) obj).getLineColor(), getLineColor())
                && ComparatorUtils.equals(((VanChartGanttPlot) obj).getLineWidth(), getLineWidth())
                && ComparatorUtils.equals(((VanChartGanttPlot) obj).getTimeAxis(), getTimeAxis())
                && ComparatorUtils.equals(((VanChartGanttPlot) obj).getProcessAxis(), getProcessAxis());
    }


    @Override
    public HyperLinkPara[] hyperLinkParas() {
        return HyperLinkParaHelper.GANTT;
    }

    @Override
    protected Class<AttrGanttLabel> getLabelClass() {
        return AttrGanttLabel.class;
    }

    @Override
    protected Class<AttrGanttTooltip> getTooltipClass() {
        return AttrGanttTooltip.class;
    }

    @Override
    public String getDetailTypeName() {
        // A fixed type name, independent of VAN_CHART_GANTT_PLOT_ID.
        return "GANTT";
    }
}
