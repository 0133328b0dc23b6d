/*
 * Builds and configures the funnel chart plot. Each funnel layer is one data point, taken either
 * from a NormalChartData series (its value in the first category) or from a MeterChartData
 * category. When sorting is on, the points are ordered from largest to smallest value, and then
 * each distinct name becomes a single-point series. Two flags, sort and same slant angle, both
 * default to true. They are persisted through the VanChartFunnelPlotAttr XML tag, compared in
 * equals, copied in clone, handed to the VanChartFunnelPlotGlyph created for drawing, and added to
 * the web series configuration.
 */
package com.fr.plugin.chart.funnel;

import com.fr.base.Utils;
import com.fr.base.chart.chartdata.ChartData;
import com.fr.chart.ChartWebParaProvider;
import com.fr.chart.base.AttrAlpha;
import com.fr.chart.base.AttrBorder;
import com.fr.chart.chartattr.Plot;
import com.fr.chart.chartdata.MeterChartData;
import com.fr.chart.chartdata.NormalChartData;
import com.fr.chart.chartglyph.ConditionAttr;
import com.fr.chart.chartglyph.ConditionCollection;
import com.fr.chart.chartglyph.PlotGlyph;
import com.fr.chartx.data.ChartDataDefinitionProvider;
import com.fr.chartx.data.DataSetDefinition;
import com.fr.chartx.result.data.demo.DefaultDataFactory;
import com.fr.chartx.result.fieldID.SeriesValueFieldIDResultProcessor;
import com.fr.extended.chart.HyperLinkPara;
import com.fr.extended.chart.HyperLinkParaHelper;
import com.fr.general.ComparatorUtils;
import com.fr.general.Inter;
import com.fr.json.JSONObject;
import com.fr.locale.InterProviderFactory;
import com.fr.plugin.chart.attr.plot.VanChartLabelPositionPlot;
import com.fr.plugin.chart.attr.plot.VanChartPlot;
import com.fr.plugin.chart.base.AttrLabel;
import com.fr.plugin.chart.base.AttrLabelDetail;
import com.fr.plugin.chart.base.AttrTooltip;
import com.fr.plugin.chart.base.AttrTooltipContent;
import com.fr.plugin.chart.base.format.AttrTooltipNameFormat;
import com.fr.plugin.chart.glyph.VanChartDataPoint;
import com.fr.plugin.chart.glyph.VanChartDataSeries;
import com.fr.plugin.chart.glyph.VanChartPlotGlyph;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.HashSet;
import java.util.Set;

public class VanChartFunnelPlot extends VanChartPlot implements VanChartLabelPositionPlot {
    public static final String VAN_CHART_FUNNEL_PLOT_ID = "VanChartFunnelPlot";
    /**
     * Both flags start true, and readPlotXML also falls back to true when an attribute is absent,
     * so a plot saved without them behaves like a new one.
     */
    private boolean useSameSlantAngle = true;
    private boolean sort = true;

    /**
     * Sample data used as the default chart data: one category and five series. The series names
     * are the localized series label plus 1 to 5, valued 1000, 500, 300, 200 and 160, so they are
     * already in descending order. The labels are resolved once, when the class loads.
     */
    private static final String[] CATE = new String[]{"cate"};
    private static final String[] SERIES = new String[]{InterProviderFactory.getProvider().getLocText("Fine-Engine_Chart_Series") + "1",
            InterProviderFactory.getProvider().getLocText("Fine-Engine_Chart_Series") + "2", InterProviderFactory.getProvider().getLocText("Fine-Engine_Chart_Series") + "3",
            InterProviderFactory.getProvider().getLocText("Fine-Engine_Chart_Series") + "4", InterProviderFactory.getProvider().getLocText("Fine-Engine_Chart_Series") + "5"};
    private static final String[][] VALUE = new String[][]{
            {"1000"}, {"500"}, {"300"}, {"200"}, {"160"}
    };
    private static final NormalChartData DATA = new NormalChartData(CATE, SERIES, VALUE);

    public boolean isSort() {
        return sort;
    }

    public void setSort(boolean sort) {
        this.sort = sort;
    }

    public boolean isUseSameSlantAngle() {
        return useSameSlantAngle;
    }

    public void setUseSameSlantAngle(boolean useSameSlantAngle) {
        this.useSameSlantAngle = useSameSlantAngle;
    }

    /**
     * At series level only background and alpha conditions apply; label, tooltip, border, float
     * color, effect and the rest are resolved point by point in dealDataPointCustomCondition.
     */
    @Override
    protected void dealDataSeriesCustomCondition(VanChartDataSeries dataSeries, ConditionCollection condition) {
        dealDataSeriesAttrBackgroundCustomCondition(dataSeries, condition);
        dealDataSeriesAttrAlphaCustomCondition(dataSeries, condition);
    }

    @Override
    protected void dealDataPointCustomCondition(VanChartDataPoint dataPoint, ConditionCollection condition, VanChartDataSeries series) {
        dealDataPointAttrLabelCustomCondition(dataPoint, condition);
        dealDataPointAttrTooltipCustomCondition(dataPoint, condition);
        dealDataPointAttrAlphaCustomCondition(dataPoint, condition);
        dealDataPointAttrBorderCustomCondition(dataPoint, condition);
        dealDataPointAttrBackgroundCustomCondition(dataPoint, condition);
        dealDataPointAttrFloatColorCustomCondition(dataPoint, condition);
        dealDataPointAttrEffectCustomCondition(dataPoint, condition);
    }

    /**
     * 创建绘图阶段的元素集合
     * @param chartData 图表数据
     * @return 漏斗图的绘图元素
     */
    public PlotGlyph createPlotGlyph(ChartData chartData) {
        VanChartFunnelPlotGlyph vanChartFunnelPlotGlyph = new VanChartFunnelPlotGlyph();

        install4PlotGlyph(vanChartFunnelPlotGlyph, chartData);
        // The flags are copied onto the glyph so that its getPlotOptionsJSON can emit them for the
        // front end.
        vanChartFunnelPlotGlyph.setSort(this.isSort());
        vanChartFunnelPlotGlyph.setUseSameSlantAngle(this.isUseSameSlantAngle());

        return vanChartFunnelPlotGlyph;
    }

    /**
     * A null chartData creates no series, but the legend, color and other attribute handling below
     * still run.
     */
    protected void addSeries2PlotGlyph(VanChartPlotGlyph vanGlyph, ChartData chartData) {
        if (chartData != null) {
            createSeriesList(vanGlyph, getSortPointArray(chartData));
        }

        dealLegendItemAndColor(vanGlyph);
        dealDataSeriesAndPointOtherAttr(vanGlyph);
    }

    /**
     * Turns the data into one point per funnel layer. NormalChartData reads series i at category
     * 0, so any further categories are ignored. MeterChartData reads one value per category and
     * uses the category label as the point's series name. Any other ChartData type yields an empty
     * array and thus no series. index advances together with i, so it always equals the array
     * length passed to sortPoint.
     */
    private VanChartDataPoint[] getSortPointArray(ChartData chartData) {
        int index = 0;
        VanChartDataPoint[] points = new VanChartDataPoint[0];
        if (chartData instanceof NormalChartData) {
            //序列是值
            NormalChartData normalChartData = (NormalChartData) chartData;
            int seriesCount = normalChartData.getSeriesCount();
            points = new VanChartDataPoint[seriesCount];
            for (int i = 0; i < seriesCount; i++, index++) {
                VanChartDataPoint point = createDataPoint();
                addPointValue(point, normalChartData.getValueAt(i, 0));
                point.setSeriesName(Utils.objectToString(normalChartData.getSeriesPresentLabel(i)));
                point.setSeriesOriginalName(Utils.objectToString(normalChartData.getSeriesOriginalLabel(i)));
                points[index] = point;
            }
        } else if (chartData instanceof MeterChartData) {
            //类别是值
            MeterChartData meterChartData = (MeterChartData) chartData;
            int categoryCount = meterChartData.getCategoryLabelCount();
            points = new VanChartDataPoint[categoryCount];
            for (int i = 0; i < categoryCount; i++, index++) {
                VanChartDataPoint point = createDataPoint();
                addPointValue(point, meterChartData.getValue(i));
                point.setSeriesName(Utils.objectToString(meterChartData.getCategoryPresentLabel(i)));
                point.setSeriesOriginalName(Utils.objectToString(meterChartData.getCategoryOriginalLabel(i)));
                points[index] = point;
            }
        }

        return sortPoint(points, index);
    }

    private void addPointValue(VanChartDataPoint point, Number value) {
        point.setValue(value);
    }

    /**
     * Cocktail shaker sort in descending order. Each forward pass carries the smallest remaining
     * value to the end, and a backward pass lifts the largest remaining value toward position i.
     * Strict comparisons mean equal values are never swapped, so they keep their input order.
     * Example: 200, 1000, 500 becomes 1000, 200, 500 and then 1000, 500, 200 in the first forward
     * pass, and the backward pass finds nothing to swap. With sort off the array comes back
     * unchanged; a length of 0 or 1 skips the loops.
     */
    private VanChartDataPoint[] sortPoint(VanChartDataPoint[] points, int length) {
        if (isSort() && points != null) {
            //按值从大到小双向冒泡排序
            int end = length - 1;
            for (int i = 0; i < end; i++) {
                for (int k = i; k < end; k++) {
                    if (points[k].getValue() < points[k + 1].getValue()) {
                        VanChartDataPoint point = points[k];
                        points[k] = points[k + 1];
                        points[k + 1] = point;
                    }
                }
                // The last slot of the unsorted range now holds its smallest value, so the
                // backward pass stops one short of it.
                end--;
                for (int j = end; j > i; j--) {
                    if (points[j].getValue() > points[j - 1].getValue()) {
                        VanChartDataPoint point = points[j];
                        points[j] = points[j - 1];
                        points[j - 1] = point;
                    }
                }
            }
        }
        return points;
    }

    /**
     * Each distinct series name becomes a series holding exactly one point, in category 0. A later
     * point repeating an earlier name is dropped, and since this runs after sorting, the kept one
     * is the first in sorted order. The series index is the point's array position, so skipped
     * duplicates or nulls leave gaps in the index sequence.
     */
    private void createSeriesList(VanChartPlotGlyph vanGlyph, VanChartDataPoint[] points) {
        int len = points.length;
        //创建系列
        Set seriesNameSet = new HashSet();
        for (int i = 0; i < len; i++) {
            VanChartDataPoint point = points[i];
            if (point == null) {
                continue;
            }
            String seriesName = point.getSeriesName();
            if (!seriesNameSet.contains(seriesName)) {
                seriesNameSet.add(seriesName);
                point.setSeriesIndex(i);
                point.setCategoryIndex(0);
                VanChartDataSeries normalDataSeries = createDataSeries(i);
                normalDataSeries.setSeriesName(point.getSeriesName());
                vanGlyph.addSeries(normalDataSeries);
                normalDataSeries.addDataPoint(point);
            }
        }
    }

    @Override
    protected VanChartDataPoint createDataPoint() {
        return new VanChartFunnelDataPoint();
    }

    /**
     * 创建的图表的ID
     * @return 图表类型
     */
    public String getPlotID() {
        return VAN_CHART_FUNNEL_PLOT_ID;
    }

    /**
     * 是否接受传入的图表类型
     * @param clazz 图表类型
     * @return 如果能够接受clazz类型的数据则返回true，否则返回false
     */
    public boolean accept(Class<? extends Plot> clazz) {
        // Matches the exact class only, so subclasses are rejected, whereas matchPlotType accepts
        // any instance, including subclasses.
        return ComparatorUtils.equals(VanChartFunnelPlot.class, clazz);
    }


    /**
     * 与传入的图表类型是否匹配
     * @param plot 图表类型
     * @return 支持传入的图表类型则返回true，不支持则返回false
     */
    public boolean matchPlotType(Plot plot) {
        return plot instanceof VanChartFunnelPlot;
    }

    public ChartData defaultChartData() {
        return DATA;
    }

    /**
     * Default labels drop the category, since every layer sits in category 0, and show the series
     * name through a name format. Position 6 is the second entry of getLabelLocationValueArray,
     * paired with the Outside text, and the guide line is switched on for it.
     */
    public AttrLabel getDefaultAttrLabel() {
        AttrLabel label = new AttrLabel();
        AttrLabelDetail labelDetail = label.getAttrLabelDetail();
        AttrTooltipContent content = labelDetail.getContent();
        content.getCategoryFormat().setEnable(false);
        content.getRichTextCategoryFormat().setEnable(false);
        content.setSeriesFormat(new AttrTooltipNameFormat());
        content.setRichTextSeriesFormat(new AttrTooltipNameFormat());
        labelDetail.setPosition(6);
        labelDetail.setShowGuidLine(true);
        return label;
    }

    /**
     * Tooltips enable series name and value and disable category, in both plain and rich-text
     * formats.
     */
    public AttrTooltip getDefaultAttrTooltip() {
        AttrTooltip tooltip = new AttrTooltip();
        AttrTooltipContent content = tooltip.getContent();
        content.setSeriesFormat(new AttrTooltipNameFormat());
        content.setRichTextSeriesFormat(new AttrTooltipNameFormat());
        content.getCategoryFormat().setEnable(false);
        content.getSeriesFormat().setEnable(true);
        content.getValueFormat().setEnable(true);
        content.getRichTextCategoryFormat().setEnable(false);
        content.getRichTextSeriesFormat().setEnable(true);
        content.getRichTextValueFormat().setEnable(true);

        return tooltip;
    }

    /**
     * Same as the default tooltip, with the changed-value format also enabled.
     */
    public AttrTooltip getDefaultRefreshAttrTooltip() {
        AttrTooltip tooltip = getDefaultAttrTooltip();
        AttrTooltipContent content = tooltip.getContent();
        content.getChangedValueFormat().setEnable(true);
        return tooltip;
    }

    /**
     * 返回的是各个图标支持的 数据标签位置的String[]
     * @return "位置选项"数组
     */
    public String[] getLabelLocationNameArray() {
        return new String[]{Inter.getLocText("Fine-Engine_Chart_Inside"), Inter.getLocText("Fine-Engine_Chart_Outside")};
    }

    /**
     * Index-aligned with getLabelLocationNameArray: 5 pairs with Inside and 6 with Outside.
     */
    public Integer[] getLabelLocationValueArray() {
        return new Integer[]{5, 6};
    }

    public boolean isSupportPlotBackground() {
        return false;
    }

    public boolean isSupportLeadLine() {
        return true;
    }

    /**
     * Runs on each node after the superclass has read it. Only the VanChartFunnelPlotAttr child
     * sets the flags, which is the tag writeXML emits.
     */
    protected void readPlotXML(XMLableReader reader) {
        super.readPlotXML(reader);
        if (reader.isChildNode()) {
            if (reader.getTagName().equals("VanChartFunnelPlotAttr")) {
                this.setUseSameSlantAngle(reader.getAttrAsBoolean("useSameSlantAngle", true));
                this.setSort(reader.getAttrAsBoolean("sort", true));
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        writer.startTAG("VanChartFunnelPlotAttr")
                .attr("useSameSlantAngle", this.isUseSameSlantAngle())
                .attr("sort", this.isSort())
                .end();
    }

    /**
     * Equal only when the superclass state and both funnel flags match.
     */
    public boolean equals(Object obj) {
        return obj instanceof VanChartFunnelPlot
                && super.equals(obj)
                && ComparatorUtils.equals(((VanChartFunnelPlot) obj).isUseSameSlantAngle(), this.isUseSameSlantAngle())
                && ComparatorUtils.equals(((VanChartFunnelPlot) obj).isSort(), this.isSort());

    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        VanChartFunnelPlot vanChartCirclePlot = (VanChartFunnelPlot) super.clone();
        vanChartCirclePlot.setUseSameSlantAngle(this.isUseSameSlantAngle());
        vanChartCirclePlot.setSort(this.isSort());
        return vanChartCirclePlot;
    }

    public HyperLinkPara[] hyperLinkParas() {
        return HyperLinkParaHelper.FUNNEL;
    }

    public String getMarkType(){
        return "funnel";
    }

    protected JSONObject addFieldID(ChartDataDefinitionProvider provider){
        return provider.result(new SeriesValueFieldIDResultProcessor());
    }

    protected ChartDataDefinitionProvider getDefaultDefinition(){
        DataSetDefinition provider = new DataSetDefinition();
        provider.setColumnFieldCollection(DefaultDataFactory.createFunnelFieldCollection());
        return provider;
    }

    protected Class[] getSeriesConditionClasses(){
        return new Class[]{AttrLabel.class, AttrTooltip.class, AttrBorder.class, AttrAlpha.class};
    }

    /**
     * The web series config uses the keys sameSlant and sort, unlike the useSameSlantAngle key the
     * glyph writes into plot options.
     */
    protected void addSeriesAttributeConfig(ConditionAttr conditionAttr, JSONObject jo, ChartWebParaProvider provider){
        super.addSeriesAttributeConfig(conditionAttr, jo, provider);
        jo.put("sameSlant", this.isUseSameSlantAngle());
        jo.put("sort", this.isSort());
    }

    public String getDetailTypeName(){
        return "FUNNEL";
    }
}
