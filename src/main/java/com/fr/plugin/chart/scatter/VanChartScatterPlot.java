/*
 * Models a scatter chart as a variant of the line plot whose data is always handled in bubble
 * form: each series holds points that carry a Y value, a size value and an X taken from the
 * category label. addSeries2PlotGlyph converts the incoming data, builds one series per item, and
 * then applies legend colours and condition attributes to series and points. Loading goes through
 * compatibleWithOldCollection, which turns legacy "no marker" settings into automatic markers.
 * When the chart type is switched from another rectangle plot, dealDifferentTypePlotAxis,
 * extendLegend and extendContent decide how much of the old plot's axes, range legend and content
 * carries over.
 */
package com.fr.plugin.chart.scatter;

import com.fr.base.Utils;
import com.fr.base.chart.chartdata.ChartData;
import com.fr.chart.base.AttrAlpha;
import com.fr.chart.base.AttrBackground;
import com.fr.chart.base.AttrBorder;
import com.fr.chart.base.ChartBaseUtils;
import com.fr.chart.base.DataSeriesCondition;
import com.fr.chart.chartattr.ChartXMLUtils;
import com.fr.chart.chartattr.Plot;
import com.fr.chart.chartdata.BubbleChartData;
import com.fr.chart.chartglyph.ConditionAttr;
import com.fr.chart.chartglyph.ConditionCollection;
import com.fr.chart.chartglyph.PlotGlyph;
import com.fr.chartx.data.ChartDataDefinitionProvider;
import com.fr.chartx.data.DataSetDefinition;
import com.fr.chartx.result.data.demo.DefaultDataFactory;
import com.fr.chartx.result.fieldID.SeriesXYValueFieldIDResultProcessor;
import com.fr.extended.chart.HyperLinkPara;
import com.fr.extended.chart.HyperLinkParaHelper;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.locale.InterProviderFactory;
import com.fr.plugin.chart.ConfigHelper;
import com.fr.plugin.chart.attr.DefaultAxisHelper;
import com.fr.plugin.chart.attr.VanChartLegend;
import com.fr.plugin.chart.attr.plot.VanChartPlot;
import com.fr.plugin.chart.attr.plot.VanChartRectanglePlot;
import com.fr.plugin.chart.base.AttrLabel;
import com.fr.plugin.chart.base.AttrTooltip;
import com.fr.plugin.chart.base.AttrTooltipContent;
import com.fr.plugin.chart.base.VanChartAttrLine;
import com.fr.plugin.chart.base.VanChartAttrMarker;
import com.fr.plugin.chart.base.VanChartAttrTrendLine;
import com.fr.plugin.chart.bubble.VanChartBubblePlot;
import com.fr.plugin.chart.glyph.VanChartDataPoint;
import com.fr.plugin.chart.glyph.VanChartDataSeries;
import com.fr.plugin.chart.glyph.VanChartLegendGlyph;
import com.fr.plugin.chart.glyph.VanChartPlotGlyph;
import com.fr.plugin.chart.line.VanChartLinePlot;
import com.fr.plugin.chart.marker.type.MarkerType;
import com.fr.plugin.chart.range.VanChartRangeLegend;
import com.fr.plugin.chart.range.VanChartRangeLegendGlyph;
import com.fr.plugin.chart.scatter.attr.ScatterAttrLabel;
import com.fr.plugin.chart.scatter.attr.ScatterAttrTooltip;
import com.fr.plugin.chart.scatter.attr.ScatterAttrTooltipContent;
import com.fr.plugin.chart.type.LegendType;
import com.fr.plugin.chart.type.VanChartPlotType;
import com.fr.stable.StringUtils;
import com.fr.stable.web.Repository;

/**
 * 散点图
 */
public class VanChartScatterPlot extends VanChartLinePlot {

    private static final long serialVersionUID = 6847988748828676249L;

    /**
     * Returned by getPlotID and compared against the source plot's ID when axes, legend or content
     * are inherited on a chart-type switch.
     */
    public static final String VAN_CHART_SCATTER_PLOT_ID = "VanChartScatterPlot";
    /**
     * Sample X values for defaultChartData: two rows of ten strings, one row for each name in
     * X_ITEM; Y_VALUE and Z_VALUE below have the same 2 by 10 shape.
     */
    private static final String[][] X_VALUE = new String[][]{{"12.5", "37.8", "37.8", "80.3", "56.0", "93.4", "110.0", "115.6", "120", "123.4"},
            {"17.5", "33.6", "40.8", "86.3", "50.0", "98.4", "10.0", "113.6", "120.4", "133.0"}};
    private static final String[][] Y_VALUE = new String[][]{{"59.0", "49.2", "63.0", "73.6", "59.0", "147.6", "99.8", "166.8", "100", "198.6"},
            {"65.6", "60.8", "80.7", "72.6", "88.8", "174.8", "106.4", "178.4", "92.0", "158.6"}};
    private static final String[][] Z_VALUE = new String[][]{{"60", "70.2", "67.8", "0", "54", "50.8", "87.3", "60.8", "-20", "30.2"},
            {"70", "80.2", "77.8", "62.8", "64", "0", "97.3", "70.8", "33.0", "40.2"}};
    /**
     * The two default series names are the localized "series" text with "1" or "2" appended; being
     * static, they are resolved once when the class loads.
     */
    private static final String[] X_ITEM = new String[]{
            InterProviderFactory.getProvider().getLocText("Fine-Engine_Chart_Series") + "1",
            InterProviderFactory.getProvider().getLocText("Fine-Engine_Chart_Series") + "2"
    };

    public VanChartScatterPlot() {
    }

    public VanChartScatterPlot(VanChartPlotType themeMap) {
        super(themeMap);
    }

	/**
	 * Uses a range legend, starting in ordinary mode; extendLegend and createLegendGlyph depend on
	 * the legend being a VanChartRangeLegend.
	 */
	@Override
	protected VanChartLegend initLegend() {
		VanChartRangeLegend legend = new VanChartRangeLegend();
        legend.setLegendType(LegendType.ORDINARY);
        return legend;
	}


    /**
     * The X axis comes from the scatter helper rather than the default list, so X can hold numeric
     * point positions; the Y axis uses the default list.
     */
    @Override
    protected void initXYAxisList() {
        xAxisList = DefaultAxisHelper.createScatterXAxisList();
        yAxisList = DefaultAxisHelper.createDefaultYAxisList();
    }

    /**
     * Builds the scatter-specific glyph; createLegendGlyph later hands that glyph its range legend
     * glyph.
     */
    @Override
    public PlotGlyph createPlotGlyph(ChartData chartData) {
        VanChartScatterPlotGlyph plotGlyph = new VanChartScatterPlotGlyph();

        this.install4PlotGlyph(plotGlyph, chartData);
        this.installAxisGlyph(plotGlyph, chartData);

        return plotGlyph;
    }

    /**
     * Null data leaves the glyph without series. Otherwise series must exist before
     * dealLegendItemAndColor assigns legend items and colours, and both happen before the
     * per-series and per-point attributes are applied.
     */
    @Override
    protected void addSeries2PlotGlyph(VanChartPlotGlyph plotPlotGlyph, ChartData chartData) {

        if (chartData == null) {
            return;
        }

        // addSeriesByIndex casts its data to BubbleChartData, so the data must be converted to
        // bubble form first.
        ChartData data = ChartXMLUtils.chartData4Bubble(chartData);
        this.addSeriesByIndex(plotPlotGlyph, data);
        dealLegendItemAndColor(plotPlotGlyph);

        dealDataSeriesAndPointOtherAttr(plotPlotGlyph);
    }

    /**
	 * 系列设置了配色(color), 就用配色里的，如果没有，再加载dataSeries的色值。
	 */
    @Override
    protected void dealDataPointCustomCondition(VanChartDataPoint vdp, ConditionCollection cc, VanChartDataSeries vcds) {
        // 自定义条件：标签
        dealDataPointAttrLabelCustomCondition(vdp, cc);
        // 自定义条件：提示框
        dealDataPointAttrTooltipCustomCondition(vdp, cc);

        //Marker
        dealDataPointAttrMarkerCustomCondition(vdp, cc, vcds);

        // 自定义条件：Background(Color)
        dealDataPointAttrBackgroundCustomCondition(vdp, cc, vcds);

        // 自定义条件：透明度
        dealDataPointAttrAlphaCustomCondition(vdp, cc);

        // 自定义条件：动画效果
        dealDataPointAttrEffectCustomCondition(vdp, cc);
    }

    /**
     * A point gets its own marker only when a matching condition yields one that is non-null and
     * differs from its series' marker; otherwise the point is left as it was.
     */
    protected void dealDataPointAttrMarkerCustomCondition(VanChartDataPoint vdp, ConditionCollection cc, VanChartDataSeries vcds) {
        VanChartAttrMarker vam = (VanChartAttrMarker) cc.getCustomDataSeriesCondition(VanChartAttrMarker.class, vdp);
        // 这里和默认Marker进行比对
        VanChartAttrMarker defaultVam = vcds.getMarker();
        if (vam != null && !ComparatorUtils.equals(vam, defaultVam)) {
            vdp.setAttrMarker(vam);
        }
    }

    /**
     * Same rule as the marker: a condition colour is stored on the point only when it is present
     * and differs from the series colour.
     */
    protected void dealDataPointAttrBackgroundCustomCondition(VanChartDataPoint vdp, ConditionCollection cc, VanChartDataSeries vcds) {
        AttrBackground ab = (AttrBackground) cc.getCustomDataSeriesCondition(AttrBackground.class, vdp);
        // 这里和默认背景进行比对
        AttrBackground defaultBackground = vcds.getColor();
        if (ab != null && !ComparatorUtils.equals(ab, defaultBackground)) {
            vdp.setColor(ab);
        }
    }

    /**
     * Unlike marker and background, the lookup result is passed to the point even when it is null.
     */
    @Override
    protected void dealDataPointAttrLabelCustomCondition(VanChartDataPoint vdp, ConditionCollection cc) {
        ScatterAttrLabel l = (ScatterAttrLabel) cc.getCustomDataSeriesCondition(ScatterAttrLabel.class, vdp);
        vdp.setLabel(l);
    }

    /**
     * As with the label, the scatter tooltip found for the point is set whether or not the lookup
     * found one.
     */
    @Override
    protected void dealDataPointAttrTooltipCustomCondition(VanChartDataPoint vdp, ConditionCollection cc) {
        ScatterAttrTooltip tl = (ScatterAttrTooltip) cc.getCustomDataSeriesCondition(ScatterAttrTooltip.class, vdp);
        vdp.setTooltip(tl);
    }

    /**
     * Series-level conditions cover colour, trend line, marker, line and alpha; labels and
     * tooltips are applied only at point level.
     */
    @Override
    protected void dealDataSeriesCustomCondition(VanChartDataSeries vcds, ConditionCollection cc) {
        // 自定义条件：Background(Color)
        dealDataSeriesAttrBackgroundCustomCondition(vcds, cc);
        // 自定义条件：趋势线
        dealDataSeriesAttrTrendLineCustomCondition(vcds, cc);
        //Marker
        dealDataSeriesAttrMarkerCustomCondition(vcds, cc);
        // 折线
        dealDataSeriesAttrLineCustomCondition(vcds, cc);
        // 透明度
        dealDataSeriesAttrAlphaCustomCondition(vcds, cc);
    }

    /**
     * 兼容旧版的选项
     */
    @Override
    protected void compatibleWithOldCollection() {
        // Runs the inherited compatibility step first, then rewrites old marker settings.
        super.compatibleWithOldCollection();
        compatibleOldMarker();
    }

    /**
     * After the inherited copy, the X, Y and size rich-text enable flags are copied from "to" into
     * "from"; this happens only when both contents are scatter contents, and any other pairing is
     * left to the superclass alone.
     */
    @Override
    protected void updateRichTextParamsEnabled(AttrTooltipContent from, AttrTooltipContent to) {
        super.updateRichTextParamsEnabled(from, to);
        if (from instanceof ScatterAttrTooltipContent && to instanceof ScatterAttrTooltipContent) {
            ScatterAttrTooltipContent from1 = (ScatterAttrTooltipContent)from;
            ScatterAttrTooltipContent to1 = (ScatterAttrTooltipContent)to;
            from1.getRichTextXFormat().setEnable(to1.getRichTextXFormat().isEnable());
            from1.getRichTextYFormat().setEnable(to1.getRichTextYFormat().isEnable());
            from1.getRichTextSizeFormat().setEnable(to1.getRichTextSizeFormat().isEnable());
        }
    }

    /**
     * 兼容旧版的marker选项
     */
    private void compatibleOldMarker() {
        // Covers both the default condition attributes and every custom condition entry.
        compatibleSeriesOldMarker();
        compatibleConditionAttrListOldMarker();
    }

    private void compatibleSeriesOldMarker() {
        VanChartAttrMarker oldMarker = getDefaultAttrMarker();
        compatibleSingleOldMarker(oldMarker);
    }

    /**
     * Does nothing without a condition collection; null entries are skipped so that one missing
     * condition does not stop the rest.
     */
    private void compatibleConditionAttrListOldMarker() {
        ConditionCollection collection = getConditionCollection();
        if(collection == null){
            return;
        }

        int count = collection.getConditionAttrSize();

        for (int i = 0; i < count; i++) {
            ConditionAttr conditionAttr = collection.getConditionAttr(i);
            if (conditionAttr == null) {
                continue;
            }
            VanChartAttrMarker oldMarker = conditionAttr.getExisted(VanChartAttrMarker.class);
            compatibleSingleOldMarker(oldMarker);
        }
    }

    /**
     * Edits the marker in place: MARKER_NULL becomes MARKER_AUTO, other types stay as they are,
     * and a null marker is ignored.
     */
    private void compatibleSingleOldMarker(VanChartAttrMarker oldMarker) {
        if(oldMarker!=null && oldMarker.getMarkerType() == MarkerType.MARKER_NULL) {
            oldMarker.setMarkerType(MarkerType.MARKER_AUTO);
        }
    }

    /**
     * Returns null when there is no collection, no default attribute or no marker in it, which
     * compatibleSingleOldMarker accepts.
     */
    private VanChartAttrMarker getDefaultAttrMarker() {
        ConditionCollection collection = getConditionCollection();
        if(collection == null){
            return null;
        }
        ConditionAttr defaultAttr = collection.getDefaultAttr();
        if(defaultAttr == null) {
            return null;
        }
        return defaultAttr.getExisted(VanChartAttrMarker.class);
    }


    /**
     * x轴是否支持多分类
     *
     * @return 是否设置默认多分类数据
     */
    @Override
    public boolean isSupportMoreCate() {
        // The X axis here holds values, so multi-level categories are not offered.
        return false;
    }

    /**
     * Builds one series per item. For example, 2 items and 3 category labels give 2 series of 3
     * points each. With no items but some labels, a single unnamed series at index 0 is built
     * instead. With neither, nothing is added.
     */
    protected void addSeriesByIndex(VanChartPlotGlyph plotPlotGlyph, ChartData data) {
        if (data == null) {
            return;
        }

        BubbleChartData bcd = (BubbleChartData) data;
        if (bcd.getItemCount() == 0 && bcd.getCategoryLabelCount() != 0) {
            // no series.
            plotPlotGlyph.addSeries(createSeries(0, bcd, "", ""));
            return;
        }
        int itemCount = bcd.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            plotPlotGlyph.addSeries(createSeries(i, bcd, Utils.objectToString(bcd.getPresentItem(i)),
                    Utils.objectToString(bcd.getOriginalItem(i))));
        }
    }

    /**
     * Each category index becomes one point holding the Y and size values at (si, ci). Its
     * category name, which serves as the X label, comes from the present label for that series and
     * index.
     */
    private VanChartDataSeries createSeries(int si, BubbleChartData data, String seriesName, String seriesOriginalName) {
        VanChartDataSeries series = createDataSeries(si);
        series.setSeriesName(seriesName);

        int sCount = data.getItemCount();
        int cCount = data.getCategoryLabelCount();
        for (int ci = 0; ci < cCount; ci++) {
            VanChartScatterDataPoint seriesPoint = createDataPoint();
            seriesPoint.setCategoryIndex(ci);
            seriesPoint.setSeriesIndex(si);
            if (ci < cCount) {
                seriesPoint.setValue(data.getY(si, ci));
                seriesPoint.setSizeValue(data.getSize(si, ci));
            }
            if (ci < cCount) {
                // The present label is used as both the display name and the original category
                // name.
                Object cn = data.getCategoryPresentLabel(si, ci);
                String xValue = Utils.objectToString(cn);
                seriesPoint.setCategoryName(xValue);
                seriesPoint.setCategoryOriginalName(xValue);
            }
            // In the no-item case si is 0 and sCount is 0, so these points get no series name.
            if (si < sCount) {
                seriesPoint.setSeriesName(seriesName);
                seriesPoint.setSeriesOriginalName(seriesOriginalName);
            }
            series.addDataPoint(seriesPoint);
        }
        return series;
    }

    /**
     * Scatter plots do not offer the data sheet.
     */
    @Override
    public boolean isSupportDataSheet() {
        return false;
    }

    /**
     * Returns an anonymous point subclass whose XY JSON output depends on the enclosing plot's
     * isInCustom state at the moment the point is serialized.
     */
    @Override
    protected VanChartScatterDataPoint createDataPoint() {
        return new VanChartScatterDataPoint() {
            @Override
            protected void addXYJSON(JSONObject jo) throws JSONException {
                if (VanChartScatterPlot.this.isInCustom()) {
                    addNormalXYJSON(jo);
                } else {
                    super.addXYJSON(jo);
                }
            }
        };
    }

    @Override
    public String getPlotID() {
        return VAN_CHART_SCATTER_PLOT_ID;
    }

    /**
     * The default tooltip comes from the shared configuration helper instead of being built here.
     */
    @Override
    public AttrTooltip getDefaultAttrTooltip() {
        return ConfigHelper.getDefaultScatterAttrTooltip();
    }

    /**
     * A fresh scatter tooltip with X, Y, size, series and change-size items all enabled.
     */
    @Override
    public AttrTooltip getDefaultRefreshAttrTooltip() {
        ScatterAttrTooltip tooltip = new ScatterAttrTooltip();
        ScatterAttrTooltipContent content = (ScatterAttrTooltipContent) tooltip.getContent();
        content.getXFormat().setEnable(true);
        content.getYFormat().setEnable(true);
        content.getSizeFormat().setEnable(true);
        content.getSeriesFormat().setEnable(true);
        content.getChangeSizeFormat().setEnable(true);
        return tooltip;
    }

    /**
     * Changes the passed tooltip in place, enabling only the change-size item; its content must be
     * a ScatterAttrTooltipContent or the cast fails.
     */
    @Override
    public void getOldRefreshAttrTooltip(AttrTooltip tooltip) {
        ScatterAttrTooltipContent content = (ScatterAttrTooltipContent) tooltip.getContent();
        content.getChangeSizeFormat().setEnable(true);
    }

    /**
     * X, Y and size are shown and the series name is hidden, with the plain and rich-text flags
     * set to match.
     */
    @Override
    public AttrLabel getDefaultAttrLabel() {
        AttrLabel label = new ScatterAttrLabel();
        ScatterAttrTooltipContent content = (ScatterAttrTooltipContent) label.getAttrLabelDetail().getContent();
        content.getXFormat().setEnable(true);
        content.getYFormat().setEnable(true);
        content.getSizeFormat().setEnable(true);
        content.getSeriesFormat().setEnable(false);
        content.getRichTextXFormat().setEnable(true);
        content.getRichTextYFormat().setEnable(true);
        content.getRichTextSizeFormat().setEnable(true);
        content.getRichTextSeriesFormat().setEnable(false);
        return label;
    }

    /**
     * Assumes the condition collection and its default attribute are both present; either being
     * null would throw here.
     */
    @Override
    public AttrLabel getAttrLabelFromConditionCollection() {
        return getConditionCollection().getDefaultAttr().getExisted(ScatterAttrLabel.class);
    }

    /**
     * Per-condition lookups use the scatter label and tooltip classes, matching getLabelClass and
     * getTooltipClass.
     */
    @Override
    protected DataSeriesCondition getAttrLabelFromConditionAttr(ConditionAttr conditionAttr) {
        return conditionAttr.getExisted(ScatterAttrLabel.class);
    }

    @Override
    public DataSeriesCondition getAttrTooltipFromConditionCollection() {
        return getConditionCollection().getDefaultAttr().getExisted(ScatterAttrTooltip.class);
    }

    @Override
    protected DataSeriesCondition getAttrTooltipFromConditionAttr(ConditionAttr conditionAttr) {
        return conditionAttr.getExisted(ScatterAttrTooltip.class);
    }

    /**
     * Combines the two sample names with the X, Y and Z tables defined above.
     */
    @Override
    public ChartData defaultChartData() {
        // 默认数据
        return new BubbleChartData(X_ITEM, X_VALUE, Y_VALUE, Z_VALUE);
    }

    /**
     * Accepts only the exact VanChartScatterPlot class, so subclasses are not matched by this
     * check.
     */
    @Override
    public boolean accept(Class<? extends Plot> plotClass) {
        return ComparatorUtils.equals(VanChartScatterPlot.class, plotClass);
    }

    /**
     * No label positions are offered, so both the name and value arrays are empty.
     */
    @Override
    public String[] getLabelLocationNameArray() {
        return new String[0];
    }

    @Override
    public Integer[] getLabelLocationValueArray() {
        return new Integer[0];
    }

    /**
     * When both the plot glyph and the legend glyph have the scatter-specific types, the range
     * legend glyph is stored on the plot glyph; otherwise the legend glyph is returned unchanged.
     */
    @Override
	public VanChartLegendGlyph createLegendGlyph(PlotGlyph plotGlyph) {
		VanChartLegendGlyph legendGlyph = super.createLegendGlyph(plotGlyph);
		if (plotGlyph instanceof VanChartScatterPlotGlyph
				&& legendGlyph instanceof VanChartRangeLegendGlyph) {
			((VanChartScatterPlotGlyph) plotGlyph)
					.setRangeLegendGlyph((VanChartRangeLegendGlyph) legendGlyph);
		}
		return legendGlyph;
	}

	@Override
	public boolean isSupportTooltipSeriesType() {
		return false;
	}

	/**
	 * The automatic tooltip writes its font under a "custom" key as CSS with pixel sizes, in place
	 * of the inherited font JSON.
	 */
	@Override
	public AttrTooltip getAutoAttrTooltip() {
		return new ScatterAttrTooltip() {
			@Override
			protected JSONObject fontStyleToJSONObject(Repository arg)
					throws JSONException {
				JSONObject attrs = new JSONObject();
				attrs.put("custom", ChartBaseUtils.getCSSFontJSONWithPX(this
						.getTextAttr().getFRFont(), arg));
				return attrs;
			}
		};
	}

    /**
     * Uses the same hyperlink parameter set as bubble charts.
     */
    @Override
    public HyperLinkPara[] hyperLinkParas() {
        return HyperLinkParaHelper.BUBBLE;
    }

    @Override
    public String getMarkType() {
        return "scatter";
    }

    /**
     * Field IDs are produced by the series/X/Y processor, in line with the default definition
     * below.
     */
    @Override
    protected JSONObject addFieldID(ChartDataDefinitionProvider provider) {
        return provider.result(new SeriesXYValueFieldIDResultProcessor());
    }

    /**
     * The default data definition is a series/X/Y column field collection created with the flag
     * set to true.
     */
    @Override
    protected ChartDataDefinitionProvider getDefaultDefinition() {
        DataSetDefinition definition = new DataSetDefinition();
        definition.setColumnFieldCollection(DefaultDataFactory.createSeriesXYFieldCollection(true));
        return definition;
    }

    /**
     * Lists the condition attribute types that can be set per series for this plot.
     */
    @Override
    protected Class[] getSeriesConditionClasses() {
        return new Class[]{ScatterAttrLabel.class, ScatterAttrTooltip.class, AttrBorder.class, VanChartAttrTrendLine.class,
                AttrAlpha.class, VanChartAttrLine.class, VanChartAttrMarker.class};
    }

    @Override
    protected Class<? extends AttrLabel> getLabelClass() {
        return ScatterAttrLabel.class;
    }

    @Override
    protected Class<? extends AttrTooltip> getTooltipClass() {
        return ScatterAttrTooltip.class;
    }

    /**
     * When switching from a scatter or bubble plot, the source axis lists are taken over whole.
     * Bar plots go through reverseBarPlotAxis. Any other plot must have at least one category axis
     * and one value axis, whose first entries are merged into the default X and Y axes.
     */
    @Override
    protected void dealDifferentTypePlotAxis(VanChartRectanglePlot initxyPlot){
        if(StringUtils.equals(VanChartScatterPlot.VAN_CHART_SCATTER_PLOT_ID, initxyPlot.getPlotID())
                || StringUtils.equals("VanChartBubblePlot", initxyPlot.getPlotID())){
            this.setXAxisList(initxyPlot.getXAxisList());
            this.setYAxisList(initxyPlot.getYAxisList());
        } else {
            if(StringUtils.equals("VanChartBarPlot", this.getPlotID())
                    || StringUtils.equals("VanChartBarPlot", initxyPlot.getPlotID())){
                this.reverseBarPlotAxis(initxyPlot);
            } else {
                this.extendPartAttr(this.getDefaultXAxis(), initxyPlot.getCategoryAxisList().get(0));
                this.extendPartAttr(this.getDefaultYAxis(), initxyPlot.getValueAxisList().get(0));
            }
        }
    }

    /**
     * For bubble or scatter sources, the legend type and the gradual and section settings are
     * copied. Both legends are cast to VanChartRangeLegend, so both must be range legends.
     */
    @Override
    protected void extendLegend(VanChartPlot initPlot){
        super.extendLegend(initPlot);
        if(StringUtils.equals("VanChartBubblePlot", initPlot.getPlotID())
                || StringUtils.equals(VanChartScatterPlot.VAN_CHART_SCATTER_PLOT_ID, initPlot.getPlotID())){
            VanChartRangeLegend initRangeLegend = (VanChartRangeLegend)initPlot.getLegend();
            VanChartRangeLegend rangeLegend = (VanChartRangeLegend)this.getLegend();
            rangeLegend.setLegendType(initRangeLegend.getLegendType());
            rangeLegend.setGradualLegend(initRangeLegend.getGradualLegend());
            rangeLegend.setSectionLegend(initRangeLegend.getSectionLegend());
        }
    }

    /**
     * Content carries over from another scatter plot, or from a bubble plot that is not forced
     * into bubble mode.
     */
    @Override
    protected boolean extendContent(VanChartPlot initPlot){
        return (StringUtils.equals(VanChartScatterPlot.VAN_CHART_SCATTER_PLOT_ID, initPlot.getPlotID())
                    || (StringUtils.equals("VanChartBubblePlot", initPlot.getPlotID())
                        && !((VanChartBubblePlot)initPlot).isForceBubble()));
    }

    @Override
    public String getDetailTypeName() {
        return "SCATTER";
    }

}
