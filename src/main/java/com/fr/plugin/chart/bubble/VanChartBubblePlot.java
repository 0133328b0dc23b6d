/*
 * Configures a bubble chart plot that runs in one of two modes chosen by the forceBubble flag.
 * Force mode reads category–series–value data as NormalChartData and has no axes; the default mode
 * reads XYZ data as BubbleChartData and keeps the scatter plot's axes, labels and tooltips. Nearly
 * every override branches on that flag, so it must be set before data is added, defaults are
 * requested or XML is written. Data flows from addSeries2PlotGlyph through addSeriesByIndex and
 * createSeries, which read every count, label and value through getDiffInfoFromChartData so the
 * two data shapes share one loop. The flag is stored in a VanChartBubblePlotAttr child tag, copied
 * by clone and compared by equals.
 */
package com.fr.plugin.chart.bubble;

import com.fr.base.Utils;
import com.fr.base.chart.chartdata.ChartData;
import com.fr.base.chart.chartdata.model.DataProcessor;
import com.fr.base.chart.chartdata.model.NormalDataModel;
import com.fr.chart.base.AttrAlpha;
import com.fr.chart.base.AttrBorder;
import com.fr.chart.base.ChartBaseUtils;
import com.fr.chart.base.DataSeriesCondition;
import com.fr.chart.chartattr.ChartXMLUtils;
import com.fr.chart.chartattr.Plot;
import com.fr.chart.chartdata.BubbleChartData;
import com.fr.chart.chartdata.NormalChartData;
import com.fr.chart.chartglyph.ConditionAttr;
import com.fr.chart.chartglyph.ConditionCollection;
import com.fr.chart.chartglyph.PlotGlyph;
import com.fr.chartx.data.ChartDataDefinitionProvider;
import com.fr.chartx.data.DataSetDefinition;
import com.fr.chartx.data.field.diff.AbstractColumnFieldCollectionWithSeries;
import com.fr.chartx.result.data.demo.DefaultDataFactory;
import com.fr.chartx.result.fieldID.MultiCategoryFieldIDResultProcessor;
import com.fr.extended.chart.HyperLinkPara;
import com.fr.extended.chart.HyperLinkParaHelper;
import com.fr.general.ComparatorUtils;
import com.fr.general.GeneralUtils;
import com.fr.general.Inter;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.locale.InterProviderFactory;
import com.fr.plugin.chart.ConfigHelper;
import com.fr.plugin.chart.attr.plot.VanChartPlot;
import com.fr.plugin.chart.axis.type.AxisPlotType;
import com.fr.plugin.chart.base.AttrLabel;
import com.fr.plugin.chart.base.AttrTooltip;
import com.fr.plugin.chart.base.AttrTooltipContent;
import com.fr.plugin.chart.base.VanChartAttrLine;
import com.fr.plugin.chart.base.VanChartAttrMarker;
import com.fr.plugin.chart.base.VanChartAttrTrendLine;
import com.fr.plugin.chart.base.VanChartZoom;
import com.fr.plugin.chart.bubble.attr.VanChartAttrBubble;
import com.fr.plugin.chart.glyph.VanChartDataPoint;
import com.fr.plugin.chart.glyph.VanChartDataSeries;
import com.fr.plugin.chart.glyph.VanChartPlotGlyph;
import com.fr.plugin.chart.scatter.VanChartScatterPlot;
import com.fr.plugin.chart.scatter.attr.ScatterAttrLabel;
import com.fr.plugin.chart.scatter.attr.ScatterAttrTooltip;
import com.fr.plugin.chart.scatter.attr.ScatterAttrTooltipContent;
import com.fr.plugin.chart.type.VanChartPlotType;
import com.fr.plugin.chart.vanchart.VanChart;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * 气泡图 plot
 * <p>
 * forceBubble 为 true 时是力学气泡图，数据为分类-系列-值的普通格式；否则是 XYZ 格式的普通气泡图
 */
public class VanChartBubblePlot extends VanChartScatterPlot {
    /**
     * Identifier returned by getPlotID for every instance, in either mode.
     */
    public static final String VAN_CHART_BUBBLE_PLOT_ID = "VanChartBubblePlot";
    /**
     * Selects the mode; false means the XYZ bubble chart. It is read on each call rather than
     * cached, so changing it later changes data parsing, default styles, axes and serialization
     * from then on.
     */
    private boolean forceBubble = false;

    public boolean isForceBubble() {
        return forceBubble;
    }

    public void setForceBubble(boolean forceBubble) {
        this.forceBubble = forceBubble;
    }

    public VanChartBubblePlot() {
        super();
    }

    /**
     * Sets the mode directly; the superclass no-argument constructor still runs implicitly first.
     */
    public VanChartBubblePlot(boolean forceBubble) {
        this.forceBubble = forceBubble;
    }

    /**
     * Leaves forceBubble at false, so a plot built this way starts as an XYZ bubble chart.
     */
    public VanChartBubblePlot(VanChartPlotType vanChartPlotType) {
        super(vanChartPlotType);
    }

    /**
     * Keys for getDiffInfoFromChartData, each naming one piece of data that the two chart data
     * formats expose through different accessors.
     */
    private enum Diff {
        SERIES_COUNT, // 图例个数
        SERIES_PRESENT_LABEL, // 当前图例
        SERIES_ORIGINAL_LABEL, // 原始图例
        CATEGORY_PRESENT_LABEL, // 当前图例下的分类
        VALUE, // 值
        ;
    }

    @Override
    public PlotGlyph createPlotGlyph(ChartData data) {
        // The glyph gets the mode before install4PlotGlyph and installAxisGlyph run, so any of
        // their steps that consult the glyph see the right mode.
        VanChartBubblePlotGlyph plotGlyph = new VanChartBubblePlotGlyph();
        plotGlyph.setForceBubble(isForceBubble());
        install4PlotGlyph(plotGlyph, data);
        installAxisGlyph(plotGlyph, data);
        return plotGlyph;
    }

/************************************** 增加数据系列、数据点等 start *************************************/

    @Override
    protected void addSeries2PlotGlyph(VanChartPlotGlyph plotGlyph, ChartData data) {
        // Null data adds no series. In force mode a BubbleChartData is also skipped, because the
        // XYZ shape is not read as category–series–value data; the glyph then gets no series from
        // this call.
        if ((isForceBubble() && data instanceof BubbleChartData) || data == null) {
            return;
        }
        // Force mode casts the data straight to NormalChartData, so other types throw
        // ClassCastException. The other mode converts it through ChartXMLUtils.chartData4Bubble,
        // and createSeries later casts that result to BubbleChartData.
        ChartData normalChartData = isForceBubble() ? (NormalChartData) data : ChartXMLUtils.chartData4Bubble(data);

        addSeriesByIndex(plotGlyph, normalChartData);

        // Legend items and colors are set only after all series exist, and the remaining series
        // and point attributes after that.
        dealLegendItemAndColor(plotGlyph);

        dealDataSeriesAndPointOtherAttr(plotGlyph);
    }

    @Override
    protected void dealDataPointCustomCondition(VanChartDataPoint dataPoint, ConditionCollection dataSeriesCondition,
                                                VanChartDataSeries dataSeries) {
        // Each point's conditional styles are resolved one attribute at a time; background and
        // bubble also receive the owning series.
        dealDataPointAttrBackgroundCustomCondition(dataPoint, dataSeriesCondition, dataSeries);
        dealDataPointAttrLabelCustomCondition(dataPoint, dataSeriesCondition);
        dealDataPointAttrTooltipCustomCondition(dataPoint, dataSeriesCondition);
        dealDataPointAttrBubbleCustomCondition(dataPoint, dataSeriesCondition, dataSeries);
        dealDataPointAttrAlphaCustomCondition(dataPoint, dataSeriesCondition);
        dealDataPointAttrEffectCustomCondition(dataPoint, dataSeriesCondition);
    }

    @Override
    protected void dealDataSeriesCustomCondition(VanChartDataSeries dataSeries, ConditionCollection dataSeriesCondition) {
        // Series level conditions cover only background, bubble and alpha; label, tooltip and
        // effect are resolved per point.
        dealDataSeriesAttrBackgroundCustomCondition(dataSeries, dataSeriesCondition);
        dealDataSeriesAttrBubbleCustomCondition(dataSeries, dataSeriesCondition);
        dealDataSeriesAttrAlphaCustomCondition(dataSeries, dataSeriesCondition);
    }

    @Override
    protected void addSeriesByIndex(VanChartPlotGlyph plotGlyph, ChartData data) {
        // Indices are -1 because the series count needs neither. The result goes through
        // GeneralUtils.objectToNumber because getDiffInfoFromChartData returns Object.
        int seriesCount = GeneralUtils.objectToNumber(getDiffInfoFromChartData(data, Diff.SERIES_COUNT, -1, -1)).intValue();
        // Data with categories but no series still yields one series at index 0 with empty names.
        // For example, 0 series and 10 categories give one series of 10 points; with 0 series and
        // 0 categories the loop below adds nothing.
        if (seriesCount == 0 && data.getCategoryLabelCount() != 0) {
            plotGlyph.addSeries(createSeries(0, data, "", "", seriesCount));
            return;
        }

        // One series per index, named from the present label, with the original label passed on
        // for its points.
        for (int i = 0; i < seriesCount; i++) {
            VanChartDataSeries series = createSeries(i, data, getDiffInfoFromChartData(data, Diff.SERIES_PRESENT_LABEL, i, -1),
                    getDiffInfoFromChartData(data, Diff.SERIES_ORIGINAL_LABEL, i, -1), seriesCount);
            plotGlyph.addSeries(series);
        }
    }

    /**
     * Builds one series with one point per category. seriesCount is passed only so that the
     * fallback series from addSeriesByIndex, whose index 0 is not below a count of 0, leaves the
     * points' series names unset.
     */
    private VanChartDataSeries createSeries(int seriesIndex, ChartData data, Object presentItem, Object originItem, int seriesCount) {
        VanChartDataSeries series = createDataSeries(seriesIndex);
        series.setSeriesName(Utils.objectToString(presentItem));
        int categoryCount = data.getCategoryLabelCount();
        for (int categoryIndex = 0; categoryIndex < categoryCount; categoryIndex++) {
            VanChartBubbleDataPoint dataPoint = createDataPoint();
            dataPoint.setCategoryIndex(categoryIndex);
            dataPoint.setSeriesIndex(seriesIndex);
            if (categoryIndex < categoryCount) {
                // This is the Y value in XYZ mode and the plain value in force mode. The size
                // value comes only from BubbleChartData, so force points carry no size.
                dataPoint.setValue((Number) getDiffInfoFromChartData(data, Diff.VALUE, seriesIndex, categoryIndex));
                if (!isForceBubble()) {
                    dataPoint.setSizeValue(((BubbleChartData) data).getSize(seriesIndex, categoryIndex));
                }
                dataPoint.setForceBubble(isForceBubble());
            }

            if (categoryIndex < categoryCount) {
                // In XYZ mode the category label is looked up per series, so two series may show
                // different labels at the same index. The original label is taken per category
                // from the shared data in both modes.
                Object presentCategoryLabel = getDiffInfoFromChartData(data, Diff.CATEGORY_PRESENT_LABEL, seriesIndex, categoryIndex);
                Object originCategoryLabel = data.getCategoryOriginalLabel(categoryIndex);
                dataPoint.setCategoryName(Utils.objectToString(presentCategoryLabel));
                dataPoint.setCategoryOriginalName(Utils.objectToString(originCategoryLabel));
            }

            // False only for the fallback series, whose points then get no series names.
            if (seriesIndex < seriesCount) {
                dataPoint.setSeriesName(Utils.objectToString(presentItem));
                dataPoint.setSeriesOriginalName(Utils.objectToString(originItem));
            }

            series.addDataPoint(dataPoint);
        }
        return series;
    }

    /**
     * Resolves one Diff against whichever format the mode implies, casting data accordingly;
     * callers pass -1 for indices a key ignores. Example: VALUE with series 1 and category 3
     * returns getValueAt(1, 3) in force mode and getY(1, 3) otherwise.
     */
    private Object getDiffInfoFromChartData(ChartData data, Diff diff, int seriesIndex, int categoryIndex) {
        switch (diff) {
            case SERIES_COUNT:
                return isForceBubble() ? ((NormalChartData) data).getSeriesCount()
                        : ((BubbleChartData) data).getItemCount();
            case SERIES_PRESENT_LABEL:
                return isForceBubble() ? ((NormalChartData) data).getSeriesPresentLabel(seriesIndex)
                        : ((BubbleChartData) data).getPresentItem(seriesIndex);
            case SERIES_ORIGINAL_LABEL:
                return isForceBubble() ? ((NormalChartData) data).getSeriesOriginalLabel(seriesIndex)
                        : ((BubbleChartData) data).getOriginalItem(seriesIndex);
            case CATEGORY_PRESENT_LABEL:
                return isForceBubble() ? data.getCategoryPresentLabel(categoryIndex)
                        : ((BubbleChartData) data).getCategoryPresentLabel(seriesIndex, categoryIndex);
            case VALUE:
                return isForceBubble() ? ((NormalChartData) data).getValueAt(seriesIndex, categoryIndex)
                        : ((BubbleChartData) data).getY(seriesIndex, categoryIndex);
            default:
                return null;
        }
    }

/************************************** 增加数据系列、数据点等 end *************************************/

    @Override
    public String getPlotID() {
        return VAN_CHART_BUBBLE_PLOT_ID;
    }

    @Override
    public int getDetailType() {
        // The detail type is the ordinal of BubblePlotType FORCE or NORMAL, so it shifts if that
        // enum is reordered.
        return isForceBubble() ? BubblePlotType.FORCE.ordinal() : BubblePlotType.NORMAL.ordinal();
    }

    @Override
    public boolean matchPlotType(Plot plot) {
        // Any bubble plot matches regardless of mode; equals below is the check that separates the
        // modes.
        return plot instanceof VanChartBubblePlot;
    }

    @Override
    public boolean equals(Object obj) {
        // Two plots are equal only if the superclass agrees and both have the same mode.
        return obj instanceof VanChartBubblePlot && super.equals(obj) &&
                ComparatorUtils.equals(((VanChartBubblePlot) obj).isForceBubble(), this.isForceBubble());
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        VanChartBubblePlot newPlot = (VanChartBubblePlot) super.clone();
        // Sets the mode on the copy explicitly after super.clone.
        newPlot.setForceBubble(isForceBubble());
        return newPlot;
    }

    @Override
    protected void readPlotXML(XMLableReader plotReader) {
        super.readPlotXML(plotReader);

        // Only a direct VanChartBubblePlotAttr child sets the mode. A missing forceBubble
        // attribute reads as false, matching a plot whose XML lacks it.
        if (plotReader.isChildNode()) {
            if (ComparatorUtils.equals(plotReader.getTagName(), "VanChartBubblePlotAttr")) {
                this.setForceBubble(plotReader.getAttrAsBoolean("forceBubble", false));
                // Called only after the mode is read, so it runs against the stored mode rather
                // than the default false.
                super.compatibleWithOldCollection();
            }
        }
    }

    @Override
    protected void updateRichTextParamsEnabled(AttrTooltipContent content, AttrTooltipContent refreshContent) {
        // Force mode uses the generic rich text update from ConfigHelper; the XYZ mode keeps the
        // scatter handling.
        if (this.isForceBubble()) {
            ConfigHelper.updateRichTextParamsEnabled(content, refreshContent);
        } else {
            super.updateRichTextParamsEnabled(content, refreshContent);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);

        // Written after the superclass content as an empty child tag; readPlotXML reads this same
        // tag and attribute back.
        writer.startTAG("VanChartBubblePlotAttr")
                .attr("forceBubble", isForceBubble())
                .end();
    }

/************************************** 增加default condition start *************************************/

    @Override
    public AttrLabel getAttrLabelFromConditionCollection() {
        ConditionAttr normalAttr = getConditionCollection().getDefaultAttr();
        // Force mode keeps labels as AttrLabel and the XYZ mode as ScatterAttrLabel, the same
        // split used by getSeriesConditionClasses and getLabelClass.
        return isForceBubble() ? normalAttr.getExisted(AttrLabel.class) : (AttrLabel) normalAttr.getExisted(ScatterAttrLabel.class);
    }

    @Override
    protected DataSeriesCondition getAttrLabelFromConditionAttr(ConditionAttr conditionAttr) {
        // Same class choice as the default label lookup, applied to a given condition entry.
        return isForceBubble() ? conditionAttr.getExisted(AttrLabel.class) : conditionAttr.getExisted(ScatterAttrLabel.class);
    }

    @Override
    public DataSeriesCondition getAttrTooltipFromConditionCollection() {
        ConditionAttr normalAttr = getConditionCollection().getDefaultAttr();
        // Tooltip counterpart of the label lookup: AttrTooltip in force mode, ScatterAttrTooltip
        // otherwise.
        return isForceBubble() ? normalAttr.getExisted(AttrTooltip.class) : (AttrTooltip) normalAttr.getExisted(ScatterAttrTooltip.class);
    }

    @Override
    protected DataSeriesCondition getAttrTooltipFromConditionAttr(ConditionAttr conditionAttr) {
        return isForceBubble() ? conditionAttr.getExisted(AttrTooltip.class) : conditionAttr.getExisted(ScatterAttrTooltip.class);
    }

    @Override
    protected void dealDataPointAttrLabelCustomCondition(VanChartDataPoint dataPoint, ConditionCollection dataSeriesCondition) {
        // Each point's label is the custom condition of the current mode's label class, evaluated
        // against that point.
        dataPoint.setLabel(isForceBubble() ? (AttrLabel) dataSeriesCondition.getCustomDataSeriesCondition(AttrLabel.class, dataPoint) :
                (ScatterAttrLabel) dataSeriesCondition.getCustomDataSeriesCondition(ScatterAttrLabel.class, dataPoint));
    }

    @Override
    protected void dealDataPointAttrTooltipCustomCondition(VanChartDataPoint dataPoint, ConditionCollection dataSeriesCondition) {
        // Each point's tooltip is the custom condition of the current mode's tooltip class,
        // evaluated against that point.
        dataPoint.setTooltip(isForceBubble() ? (AttrTooltip) dataSeriesCondition.getCustomDataSeriesCondition(AttrTooltip.class, dataPoint) :
                (ScatterAttrTooltip) dataSeriesCondition.getCustomDataSeriesCondition(ScatterAttrTooltip.class, dataPoint));
    }

/************************************** 增加default condition end *************************************/

    @Override
    public boolean isSupportZoomCategoryAxis() {
        // Category axis zoom is offered only in the XYZ mode, since force mode has no axes.
        return !forceBubble;
    }

    @Override
    protected VanChartBubbleDataPoint createDataPoint() {
        // Each point is an anonymous subclass holding a reference to this plot, so isInCustom is
        // checked when the point writes its JSON, not when it is created.
        return new VanChartBubbleDataPoint() {
            @Override
            protected void addXYJSON(JSONObject jo) throws JSONException {
                // In custom mode the point writes plain XY fields via addNormalXYJSON instead of
                // the bubble point's own XY output.
                if (VanChartBubblePlot.this.isInCustom()) {
                    addNormalXYJSON(jo);
                } else {
                    super.addXYJSON(jo);
                }
            }
        };
    }

    @Override
    public AttrTooltip getDefaultAttrTooltip() {
        if (isForceBubble()) {
            // Force mode takes its default tooltip from ConfigHelper rather than the scatter
            // default; getDefaultAttrLabel below does the same for labels.
            return ConfigHelper.getDefaultForceBubbleAttrTooltip();
        }
        return super.getDefaultAttrTooltip();
    }

    @Override
    public AttrTooltip getDefaultRefreshAttrTooltip() {
        if (isForceBubble()) {
            // The force mode refresh tooltip shows category, value, changed value and series; the
            // XYZ mode keeps the scatter default.
            AttrTooltip tooltip = new AttrTooltip();
            AttrTooltipContent content = tooltip.getContent();
            content.getCategoryFormat().setEnable(true);
            content.getValueFormat().setEnable(true);
            content.getChangedValueFormat().setEnable(true);
            content.getSeriesFormat().setEnable(true);
            return tooltip;
        }
        return super.getDefaultRefreshAttrTooltip();
    }

    @Override
    public void getOldRefreshAttrTooltip(AttrTooltip attrTooltip) {
        if (isForceBubble()) {
            // Turns on the change indicator for an older tooltip: the changed value in force mode,
            // the changed size otherwise. The else branch casts the content to
            // ScatterAttrTooltipContent, so the tooltip must carry scatter content there.
            attrTooltip.getContent().getChangedValueFormat().setEnable(true);
        } else {
            ((ScatterAttrTooltipContent) attrTooltip.getContent()).getChangeSizeFormat().setEnable(true);
        }
    }

    @Override
    public AttrLabel getDefaultAttrLabel() {
        if (isForceBubble()) {
            return ConfigHelper.getDefaultForceBubbleAttrLabel();
        }
        return super.getDefaultAttrLabel();
    }

    @Override
    public boolean isHaveAxis() {
        // Together with getAxisPlotType returning NONE, this makes force mode axis-free.
        return !forceBubble;
    }

/************************************** 数据集 start *************************************/

    @Override
    public DataProcessor getDataProcessor() {
        // Force mode reads data with a new NormalDataModel on each call.
        // getDataProcessor4Definition delegates here, and convertDataProcessor makes the same mode
        // choice.
        return isForceBubble() ? new NormalDataModel() : super.getDataProcessor();
    }

    @Override
    public DataProcessor getDataProcessor4Definition() {
        return getDataProcessor();
    }

    @Override
    public DataProcessor convertDataProcessor() {
        return isForceBubble() ? new NormalDataModel() : super.convertDataProcessor();
    }

    /**
     * Demo data for the XYZ mode: X_VALUE, Y_VALUE and Z_VALUE each hold two series of ten points,
     * with the row as the series and the column as the point.
     */
    private static final String[][] X_VALUE = {
            {"157.93", "134.56", "102.10", "179.98", "30.62", "80.94", "22.58", "62.90", "70.86", "78.06"},
            {"36.37", "113.45", "110.07", "171.80", "146.70", "33.54", "57.55", "31.47", "35.29", "67.29"}
    };

    private static final String[][] Y_VALUE = {
            {"160.68", "28.60", "96.92", "83.14", "129.47", "124.15", "32.36", "31.55", "71.36", "79.88"},
            {"152.59", "140.72", "177.82", "170.27", "159.00", "162.55", "54.41", "67.04", "81.10", "147.19"}
    };

    private static final String[][] Z_VALUE = {
            {"-34.66", "-93.93", "39.39", "77.58", "92.53", "-18.55", "-52.03", "71.72", "-1.67", "-83.00"},
            {"5.20", "-26.66", "-46.43", "83.37", "64.34", "34.82", "-43.43", "89.76", "27.57", "6.09"}
    };

    /**
     * Ten localized category names, the category text followed by 1 to 10, used only by the force
     * mode demo. BUBBLE_SERIES_NAME gives the two series names for both modes.
     */
    private static final Object[] CATEGORY_VALUE = new Object[]{
            InterProviderFactory.getProvider().getLocText("Fine-Engine_Chart_Category") + "1",
            InterProviderFactory.getProvider().getLocText("Fine-Engine_Chart_Category") + "2",
            InterProviderFactory.getProvider().getLocText("Fine-Engine_Chart_Category") + "3",
            InterProviderFactory.getProvider().getLocText("Fine-Engine_Chart_Category") + "4",
            InterProviderFactory.getProvider().getLocText("Fine-Engine_Chart_Category") + "5",
            InterProviderFactory.getProvider().getLocText("Fine-Engine_Chart_Category") + "6",
            InterProviderFactory.getProvider().getLocText("Fine-Engine_Chart_Category") + "7",
            InterProviderFactory.getProvider().getLocText("Fine-Engine_Chart_Category") + "8",
            InterProviderFactory.getProvider().getLocText("Fine-Engine_Chart_Category") + "9",
            InterProviderFactory.getProvider().getLocText("Fine-Engine_Chart_Category") + "10"
    };

    private static final Object[] BUBBLE_SERIES_NAME = new Object[]{
            Inter.getLocText("Fine-Engine_Chart_Data_Series") + "1",
            Inter.getLocText("Fine-Engine_Chart_Data_Series") + "2"
    };

    /**
     * Force mode demo values, two series rows by ten category columns, matching the two series
     * names and ten categories.
     */
    private static final Object[][] FORCE_BUBBLE_VALUE = {
            {"-7.96", "41.86", "-74.58", "12.24", "17.10", "-43.69", "36.81", "-1.03", "54.81", "-21.59"},
            {"32.15", "-20.92", "65.04", "73.23", "2.86", "-41.71", "37.40", "-7.53", "15.14", "52.80"}
    };

    @Override
    public ChartData defaultChartData() {
        // Sample chart in the shape the current mode reads.
        return isForceBubble() ? new NormalChartData(CATEGORY_VALUE, BUBBLE_SERIES_NAME, FORCE_BUBBLE_VALUE)
                : new BubbleChartData(BUBBLE_SERIES_NAME, X_VALUE, Y_VALUE, Z_VALUE);
    }

/************************************** 数据集 end *************************************/

    @Override
    public boolean accept(Class<? extends Plot> clazz) {
        // Unlike matchPlotType, this accepts only the exact class, so subclasses are rejected
        // here.
        return ComparatorUtils.equals(VanChartBubblePlot.class, clazz);
    }

    @Override
    public AxisPlotType getAxisPlotType() {
        return isForceBubble() ? AxisPlotType.NONE : super.getAxisPlotType();
    }

    @Override
    public AttrTooltip getAutoAttrTooltip() {
        if (isForceBubble()) {
            // The force mode tooltip writes its font under a custom key as CSS with pixel sizes,
            // replacing the default font style JSON.
            return new AttrTooltip() {
                @Override
                protected JSONObject fontStyleToJSONObject(Repository repo) throws JSONException {
                    JSONObject fontJSON = new JSONObject();
                    fontJSON.put("custom", ChartBaseUtils.getCSSFontJSONWithPX(getTextAttr().getFRFont(), repo));
                    return fontJSON;
                }
            };
        }
        return super.getAutoAttrTooltip();
    }

    /***************************************** 超链 *********************************************/
    @Override
    public HyperLinkPara[] hyperLinkParas() {
        // Hyperlink parameters follow the data shape: the normal category–series set in force
        // mode, the bubble set otherwise.
        return isForceBubble() ? HyperLinkParaHelper.ORIGINAL_NORMAL : HyperLinkParaHelper.BUBBLE;
    }

    @Override
    public String getMarkType() {
        // XYZ bubbles report the scatter mark type.
        return isForceBubble() ? "forceBubble" : "scatter";
    }

/************************************** 系列样式条件属性设置 start *************************************/

    @Override
    protected Class[] getSeriesConditionClasses() {
        // Both arrays list eight condition classes and differ only in the first two, the label and
        // tooltip types of each mode.
        return isForceBubble() ?
                new Class[]{AttrLabel.class, AttrTooltip.class, AttrBorder.class, VanChartAttrTrendLine.class, AttrAlpha.class,
                        VanChartAttrLine.class, VanChartAttrMarker.class, VanChartAttrBubble.class} :
                new Class[]{ScatterAttrLabel.class, ScatterAttrTooltip.class, AttrBorder.class, VanChartAttrTrendLine.class, AttrAlpha.class,
                        VanChartAttrLine.class, VanChartAttrMarker.class, VanChartAttrBubble.class};
    }

/************************************** 系列样式条件属性设置 end *************************************/

/************************************** 系列指标名ID设置 start *************************************/

    @Override
    protected JSONObject addFieldID(ChartDataDefinitionProvider definition) {
        if (isForceBubble()) {
            // Force mode builds field IDs with a multi-category processor, matching its
            // category–series data.
            return definition.result(new MultiCategoryFieldIDResultProcessor());
        }
        return super.addFieldID(definition);
    }

    @Override
    protected ChartDataDefinitionProvider getDefaultDefinition() {
        // The default data definition carries a field collection that fits the mode: the bubble
        // field collection in force mode, a series XY collection otherwise.
        DataSetDefinition definition = new DataSetDefinition();

        AbstractColumnFieldCollectionWithSeries collection;
        if (isForceBubble()) {
            collection = DefaultDataFactory.createBubbleFieldCollection();
        } else {
            collection = DefaultDataFactory.createSeriesXYFieldCollection(false);
        }

        definition.setColumnFieldCollection(collection);

        return definition;
    }

/************************************** 系列指标名ID设置 end *************************************/

    @Override
    protected Class<? extends AttrLabel> getLabelClass() {
        // This and getTooltipClass pick the same classes as getSeriesConditionClasses and the
        // condition lookups above.
        if (isForceBubble()) {
            return AttrLabel.class;
        }

        return ScatterAttrLabel.class;
    }

    @Override
    protected Class<? extends AttrTooltip> getTooltipClass() {
        if (isForceBubble()) {
            return AttrTooltip.class;
        }

        return ScatterAttrTooltip.class;
    }

    @Override
    protected void resetZoom(VanChart chart) {
        // Only force mode replaces the chart's zoom with a new VanChartZoom. The XYZ mode leaves
        // the zoom unchanged and does not call the superclass.
        if (isForceBubble()) {
            chart.setVanChartZoom(new VanChartZoom());
        }
    }

    /**
     * 力学气泡图时不扩展内容
     *
     * @param plot 当前的图表类型
     * @return 是否扩展
     */
    @Override
    protected boolean extendContent(VanChartPlot plot) {
        // Short-circuits in force mode, so the superclass check runs only for XYZ bubbles.
        return !isForceBubble() && super.extendContent(plot);
    }

    @Override
    public String getDetailTypeName() {
        // Name form of the mode, parallel to getDetailType.
        return forceBubble ? "FORCE_BUBBLE" : "BUBBLE";
    }

}
