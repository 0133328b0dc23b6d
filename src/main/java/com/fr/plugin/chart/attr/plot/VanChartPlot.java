/*
 * Builds a plot glyph from chart data and keeps the plot's style for the web chart.
 * install4PlotGlyph hands the glyph the plot's condition collection, fill style, links and data
 * processor, then makes series and points; colors are given before the conditional styles, because
 * points without a color take their series' color. Subclasses change the steps by overriding the
 * protected hooks (label and tooltip classes, point creation, null-value test, extra conditions).
 * The same fields are also written to and read from XML, compared in equals, deep-copied in clone,
 * and exported into the JSON attribute config.
 */
package com.fr.plugin.chart.attr.plot;

import com.fr.base.BaseFormula;
import com.fr.base.Utils;
import com.fr.base.chart.chartdata.ChartData;
import com.fr.base.chart.chartdata.model.DataProcessor;
import com.fr.base.chart.chartdata.model.NormalDataModel;
import com.fr.base.chart.cross.FormulaProcessor;
import com.fr.chart.ChartWebParaProvider;
import com.fr.chart.base.AttrAlpha;
import com.fr.chart.base.AttrBackground;
import com.fr.chart.base.AttrBorder;
import com.fr.chart.base.AttrFillStyle;
import com.fr.chart.base.ChartBaseUtils;
import com.fr.chart.base.ChartPreStyleProvider;
import com.fr.chart.base.DataSeriesCondition;
import com.fr.chart.chartattr.Plot;
import com.fr.chart.chartdata.NormalChartData;
import com.fr.chart.chartglyph.ConditionAttr;
import com.fr.chart.chartglyph.ConditionCollection;
import com.fr.chart.chartglyph.DataPoint;
import com.fr.chart.chartglyph.PlotGlyph;
import com.fr.chartx.config.info.LabelConfig;
import com.fr.chartx.config.info.MapConfig;
import com.fr.chartx.config.info.SeriesConfig;
import com.fr.chartx.config.info.TooltipConfig;
import com.fr.chartx.data.ChartDataDefinitionProvider;
import com.fr.extended.chart.HyperLinkPara;
import com.fr.general.ComparatorUtils;
import com.fr.js.NameJavaScriptGroup;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.ConfigHelper;
import com.fr.plugin.chart.attr.VanChartLegend;
import com.fr.plugin.chart.attr.VanChartTitle;
import com.fr.plugin.chart.axis.type.AxisPlotType;
import com.fr.plugin.chart.base.AttrEffect;
import com.fr.plugin.chart.base.AttrLabel;
import com.fr.plugin.chart.base.AttrTooltip;
import com.fr.plugin.chart.base.AttrTooltipContent;
import com.fr.plugin.chart.base.VanChartAttrMarker;
import com.fr.plugin.chart.bubble.attr.VanChartAttrBubble;
import com.fr.plugin.chart.glyph.VanChartDataPoint;
import com.fr.plugin.chart.glyph.VanChartDataSeries;
import com.fr.plugin.chart.glyph.VanChartLegendGlyph;
import com.fr.plugin.chart.glyph.VanChartPlotGlyph;
import com.fr.plugin.chart.type.VanChartPlotType;
import com.fr.plugin.chart.vanchart.VanChart;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The plot of a web chart: the kind of chart (each plot type is a subclass) with its series
 * style (a condition collection: default attributes plus conditional ones), its fill colors, its
 * legend and its hyperlinks. From chart data it builds a plot glyph with series and points
 * ({@link #createPlotGlyph}); it also writes the attribute config the browser draws from.
 */
public abstract class VanChartPlot extends Plot {

    /**
     * Written as the version attribute of the first element in writeXML; readPlotXML has no branch
     * for that element.
     */
    private static final String VERSION = "20170715";

    /**
     * Starts as NORMAL; getDetailType and getDetailTypeName both come from this value, and
     * readPlotXML replaces it from the plotType attribute.
     */
    private VanChartPlotType vanChartPlotType = VanChartPlotType.NORMAL;
    /**
     * Holds the default attributes plus the conditional ones. writeXML and clone call it without a
     * null check, so it must never be set to null.
     */
    private ConditionCollection conditionCollection = new ConditionCollection();
    private AttrFillStyle plotFillStyle = new AttrFillStyle();
    private VanChartLegend legend;
    private NameJavaScriptGroup hotHyperLink;
    private boolean inCustom = false;

    /**
     * The colour of each series by name, as given out by the last {@link #dealLegendItemAndColor}.
     */
    protected Map<String, Color> seriesColorMap = new HashMap<String, Color>();

    /**
     * initLegend and initDefaultConditions are overridable and run here, while the superclass part
     * is being built. Subclass overrides therefore run before the subclass's own field
     * initializers and must not rely on those fields.
     */
    public VanChartPlot() {
        this.legend = initLegend();
        initDefaultConditions();
    }

    /**
     * this() runs first, so the default label and tooltip are chosen while the type is still
     * NORMAL; the given type is only set afterwards.
     */
    public VanChartPlot(VanChartPlotType vanChartPlotType) {
        this();
        this.vanChartPlotType = vanChartPlotType;
    }

    /**
     * Puts the default label and tooltip of the plot type into the default attributes.
     */
    private void initDefaultConditions() {
        // The label is added only when the plot type supplies one. getDefaultAttrLabel returns
        // null here, so a plain plot starts with a tooltip but no label.
        ConditionAttr defaultAttr = conditionCollection.getDefaultAttr();
        AttrLabel label = getDefaultAttrLabel();
        if (label != null) {
            defaultAttr.addDataSeriesCondition(label);
        }
        AttrTooltip tooltip = getDefaultAttrTooltip();
        if (tooltip != null) {
            defaultAttr.addDataSeriesCondition(tooltip);
        }
    }

    /* ------------------------------ attributes ------------------------------ */

    public void setVanChartPlotType(VanChartPlotType vanChartPlotType) {
        this.vanChartPlotType = vanChartPlotType;
    }

    public ConditionCollection getConditionCollection() {
        return conditionCollection;
    }

    public void setConditionCollection(ConditionCollection conditionCollection) {
        this.conditionCollection = conditionCollection;
    }

    public AttrFillStyle getPlotFillStyle() {
        return plotFillStyle;
    }

    public void setPlotFillStyle(AttrFillStyle plotFillStyle) {
        this.plotFillStyle = plotFillStyle;
    }

    public VanChartLegend getLegend() {
        return legend;
    }

    public void setLegend(VanChartLegend legend) {
        this.legend = legend;
    }

    public NameJavaScriptGroup getHotHyperLink() {
        return hotHyperLink;
    }

    public void setHotHyperLink(NameJavaScriptGroup hotHyperLink) {
        this.hotHyperLink = hotHyperLink;
    }

    /**
     * The hyperlinks of one part of the plot; a plain plot has one set for all parts.
     */
    public NameJavaScriptGroup getHotHyperLink(String chartType) {
        // The chartType argument is ignored, so every part gets the single group from
        // hotHyperLink, which may be null.
        return getHotHyperLink();
    }

    /**
     * Whether the parts of the plot have hyperlinks of their own.
     */
    protected boolean useDiffHyperLink() {
        return false;
    }

    public boolean isInCustom() {
        return inCustom;
    }

    public void setInCustom(boolean inCustom) {
        this.inCustom = inCustom;
    }

    /**
     * @return the legend a new plot of this type starts with
     */
    protected VanChartLegend initLegend() {
        return new VanChartLegend();
    }

    /**
     * @return the title a new chart of this type starts with
     */
    public VanChartTitle getDefaultTitle() {
        return new VanChartTitle();
    }

    /* ------------------------------ plot type ------------------------------ */

    public abstract String getPlotID();

    /**
     * @return the detail type (sub type) of the plot
     */
    public int getDetailType() {
        // Uses the enum's ordinal, so reordering the VanChartPlotType constants changes the
        // numbers callers get; for example, the first constant declared gives 0.
        return vanChartPlotType.ordinal();
    }

    public String getDetailTypeName() {
        return vanChartPlotType.name();
    }

    public String getMarkType() {
        return getPlotID();
    }

    public boolean matchPlotType(Plot plot) {
        // Requires the exact same runtime class, so a subclass of this plot's class does not
        // match; a null plot gives false.
        return plot != null && plot.getClass() == getClass();
    }

    public boolean accept(Class<? extends Plot> plotClass) {
        return plotClass == getClass();
    }

    public AxisPlotType getAxisPlotType() {
        return AxisPlotType.NONE;
    }

    public boolean isHaveAxis() {
        return false;
    }

    public boolean isValidPlot() {
        return true;
    }

    public boolean isSupportLegend() {
        return true;
    }

    protected boolean isLegendInUse() {
        // False when no legend is set, even if the legend is visible by default.
        return legend != null && legend.isLegendVisible();
    }

    public boolean isSupportPlotBackground() {
        return true;
    }

    public boolean isSupportZoomDirection() {
        return false;
    }

    public boolean isSupportZoomCategoryAxis() {
        return false;
    }

    public boolean isSupportMoreCate() {
        return false;
    }

    public boolean isSupportMultiCategory() {
        return false;
    }

    public boolean isSupportDataSheet() {
        return false;
    }

    public boolean isSupportTooltipSeriesType() {
        return true;
    }

    public String[] getLabelLocationNameArray() {
        return new String[0];
    }

    public Integer[] getLabelLocationValueArray() {
        return new Integer[0];
    }

    /* ------------------------------ data ------------------------------ */

    /**
     * @return the data a chart of this type shows before it has its own
     */
    public abstract ChartData defaultChartData();

    public ChartData createNullChartData() {
        // Has zero series and zero categories, so addSeriesByIndex adds no series for it.
        return new NormalChartData(new Object[0], new Object[0], new Object[0][0]);
    }

    public ChartData defaultUseCategory() {
        return defaultChartData();
    }

    /**
     * @return how table data is turned into chart data for this plot
     */
    public DataProcessor getDataProcessor() {
        return new NormalDataModel();
    }

    public DataProcessor getDataProcessor4Definition() {
        return getDataProcessor();
    }

    public DataProcessor convertDataProcessor() {
        return getDataProcessor();
    }

    public HyperLinkPara[] hyperLinkParas() {
        return new HyperLinkPara[0];
    }

    public HashMap<String, BaseFormula> getHyperLinkEditorMap() {
        // Keyed by parameter name; if two parameters share a name, the later one replaces the
        // earlier. With the default empty array the map is empty.
        HashMap<String, BaseFormula> map = new HashMap<String, BaseFormula>();
        for (HyperLinkPara para : hyperLinkParas()) {
            map.put(para.getName(), para.getFormula());
        }
        return map;
    }

    /* ------------------------------ glyph ------------------------------ */

    /**
     * Builds the plot glyph, with series and points, from the chart data.
     */
    public abstract PlotGlyph createPlotGlyph(ChartData data);

    /**
     * Gives the glyph the plot's style, then its series and points made from the data.
     */
    public void install4PlotGlyph(VanChartPlotGlyph glyph, ChartData data) {
        // The glyph receives the plot's own objects, not copies, so changes made through the glyph
        // reach the plot. The data is turned into series only after all of these are set.
        glyph.setConditionCollection(getConditionCollection());
        glyph.setPlotFillStyle(getPlotFillStyle());
        glyph.setHotHyperLink(getHotHyperLink());
        glyph.setHyperLinkParas(hyperLinkParas());
        glyph.setDataProcessor(getDataProcessor());
        addSeries2PlotGlyph(glyph, data);
    }

    /**
     * Adds the series made from the data: for plain category data, one series per series label
     * with one point per category.
     */
    protected void addSeries2PlotGlyph(VanChartPlotGlyph glyph, ChartData data) {
        // Any other kind of chart data adds no series here; subclasses that take other data
        // override this method.
        if (!(data instanceof NormalChartData)) {
            return;
        }
        // The order matters: colors must be set before the other attributes, because
        // dealDataSeriesAndPointOtherAttr copies each series' default color onto points that have
        // none.
        addSeriesByIndex(glyph, data);
        dealLegendItemAndColor(glyph);
        dealDataSeriesAndPointOtherAttr(glyph);
    }

    protected void addSeriesByIndex(VanChartPlotGlyph glyph, ChartData data) {
        // Makes one point for each series and category. For example, 2 series and 3 categories
        // give 2 series with 3 points each, 6 points in all, indexed (0,0) to (1,2).
        NormalChartData normalData = (NormalChartData) data;
        for (int seriesIndex = 0; seriesIndex < normalData.getSeriesCount(); seriesIndex++) {
            VanChartDataSeries series = createDataSeries(seriesIndex);
            // The series name is the present label; each point also keeps the original labels of
            // both its series and its category.
            series.setSeriesName(Utils.objectToString(normalData.getSeriesPresentLabel(seriesIndex)));
            for (int categoryIndex = 0; categoryIndex < normalData.getCategoryLabelCount(); categoryIndex++) {
                VanChartDataPoint point = createDataPoint();
                point.setSeriesIndex(seriesIndex);
                point.setCategoryIndex(categoryIndex);
                point.setSeriesName(series.getSeriesName());
                point.setSeriesOriginalName(Utils.objectToString(normalData.getSeriesOriginalLabel(seriesIndex)));
                point.setCategoryName(Utils.objectToString(normalData.getCategoryPresentLabel(categoryIndex)));
                point.setCategoryOriginalName(Utils.objectToString(normalData.getCategoryOriginalLabel(categoryIndex)));
                dealDataPointValue(point, normalData, seriesIndex, categoryIndex);
                series.addDataPoint(point);
            }
            glyph.addSeries(series);
        }
    }

    /**
     * Sets the value of the point from the data; an empty value makes an empty point.
     */
    protected void dealDataPointValue(DataPoint point, NormalChartData data, int seriesIndex, int categoryIndex) {
        // The test can be overridden, so a subclass may treat other values as empty too. An empty
        // point keeps a null value and also has the null flag set.
        if (isNullPointValue(data, seriesIndex, categoryIndex)) {
            point.setValue(null);
            point.setValueIsNull(true);
        } else {
            point.setValue(data.getValueAt(seriesIndex, categoryIndex));
        }
    }

    protected boolean isNullPointValue(NormalChartData data, int seriesIndex, int categoryIndex) {
        return data.getValueAt(seriesIndex, categoryIndex) == null;
    }

    public VanChartDataSeries createDataSeries(int seriesIndex) {
        return new VanChartDataSeries(seriesIndex);
    }

    protected VanChartDataPoint createDataPoint() {
        return new VanChartDataPoint();
    }

    /**
     * Gives each series its color: the fill style's color for its index.
     */
    public void dealLegendItemAndColor(VanChartPlotGlyph glyph) {
        // Cleared first, so the map holds only the series of the glyph just dealt with.
        seriesColorMap.clear();
        // If there are more series than colors, the index wraps around. With 3 colors and 5
        // series, series 3 gets colors[0] and series 4 gets colors[1]. An empty array leaves every
        // series without a default color and the map empty.
        Color[] colors = ChartBaseUtils.createFillColorArray(getPlotFillStyle(), glyph.getSeriesSize());
        for (int i = 0; i < glyph.getSeriesSize(); i++) {
            VanChartDataSeries series = glyph.getSeries(i);
            if (colors.length > 0) {
                series.setDefaultColor(colors[i % colors.length]);
                // When several series share a name, the first series' color stays in the map.
                if (!seriesColorMap.containsKey(series.getSeriesName())) {
                    seriesColorMap.put(series.getSeriesName(), series.getDefaultColor());
                }
            }
        }
    }

    /**
     * Applies the series style, default and conditional, to every series and point.
     */
    protected void dealDataSeriesAndPointOtherAttr(VanChartPlotGlyph glyph) {
        // For each series, the series condition is applied before its points, so the points see
        // the series color already set.
        ConditionCollection collection = getConditionCollection();
        for (int i = 0; i < glyph.getSeriesSize(); i++) {
            VanChartDataSeries series = glyph.getSeries(i);
            dealDataSeriesCustomCondition(series, collection);
            for (VanChartDataPoint point : series.getPoints()) {
                // A color the point already has is kept; only points without one inherit the
                // series' default color.
                if (point.getDefaultColor() == null) {
                    point.setDefaultColor(series.getDefaultColor());
                }
                dealDataPointCustomCondition(point, collection, series);
            }
        }
    }

    protected void dealDataSeriesCustomCondition(VanChartDataSeries series, ConditionCollection collection) {
        dealDataSeriesAttrBackgroundCustomCondition(series, collection);
    }

    protected void dealDataPointCustomCondition(VanChartDataPoint point, ConditionCollection collection, VanChartDataSeries series) {
        // The label and tooltip are always replaced, even by null when no condition matches. The
        // background and border are set only when one is found, so an existing value is kept.
        dealDataPointAttrLabelCustomCondition(point, collection);
        dealDataPointAttrTooltipCustomCondition(point, collection);
        dealDataPointAttrBackgroundCustomCondition(point, collection);
        dealDataPointAttrBorderCustomCondition(point, collection);
    }

    protected void dealDataPointAttrLabelCustomCondition(VanChartDataPoint point, ConditionCollection collection) {
        // Looks up the plot type's own label class, so subclasses with a label subclass get
        // theirs.
        point.setLabel((AttrLabel) collection.getCustomDataSeriesCondition(getLabelClass(), point));
    }

    protected void dealDataPointAttrTooltipCustomCondition(VanChartDataPoint point, ConditionCollection collection) {
        point.setTooltip((AttrTooltip) collection.getCustomDataSeriesCondition(getTooltipClass(), point));
    }

    public void dealDataPointAttrBackgroundCustomCondition(VanChartDataPoint point, ConditionCollection collection) {
        AttrBackground background = (AttrBackground) collection.getCustomDataSeriesCondition(AttrBackground.class, point);
        if (background != null) {
            point.setColor(background);
        }
    }

    protected void dealDataPointAttrBorderCustomCondition(VanChartDataPoint point, ConditionCollection collection) {
        AttrBorder border = (AttrBorder) collection.getCustomDataSeriesCondition(AttrBorder.class, point);
        if (border != null) {
            point.setBorder(border);
        }
    }

    public void dealDataPointAttrAlphaCustomCondition(VanChartDataPoint point, ConditionCollection collection) {
        AttrAlpha alpha = (AttrAlpha) collection.getCustomDataSeriesCondition(AttrAlpha.class, point);
        // Acts only when the point has no color yet, so a background set earlier takes precedence.
        // The new background carries only the alpha.
        if (alpha != null && point.getColor() == null) {
            AttrBackground background = new AttrBackground();
            background.setAlpha(alpha.getAlpha());
            point.setColor(background);
        }
    }

    public void dealDataPointAttrMarkerCustomCondition(VanChartDataPoint point, ConditionCollection collection) {
        VanChartAttrMarker marker = (VanChartAttrMarker) collection.getCustomDataSeriesCondition(VanChartAttrMarker.class, point);
        if (marker != null) {
            point.setAttrMarker(marker);
        }
    }

    public void dealDataPointAttrBubbleCustomCondition(VanChartDataPoint point, ConditionCollection collection, VanChartDataSeries series) {
        VanChartAttrBubble bubble = (VanChartAttrBubble) collection.getCustomDataSeriesCondition(VanChartAttrBubble.class, point);
        // The bubble condition only decides whether the fallback applies; the point then takes the
        // series' color when it has none of its own.
        if (bubble != null && point.getColor() == null) {
            point.setColor(series.getColor());
        }
    }

    public void dealDataPointAttrEffectCustomCondition(VanChartDataPoint point, ConditionCollection collection) {
        collection.getCustomDataSeriesCondition(AttrEffect.class, point);
    }

    public void dealDataPointAttrFloatColorCustomCondition(VanChartDataPoint point, ConditionCollection collection) {
        dealDataPointAttrBackgroundCustomCondition(point, collection);
    }

    public void dealDataSeriesAttrBackgroundCustomCondition(VanChartDataSeries series, ConditionCollection collection) {
        // Reads only the default attributes, not the conditional ones, so every series gets the
        // same background, and only when one is defined.
        AttrBackground background = collection.getDefaultAttr().getExisted(AttrBackground.class);
        if (background != null) {
            series.setColor(background);
        }
    }

    public void dealDataSeriesAttrAlphaCustomCondition(VanChartDataSeries series, ConditionCollection collection) {
        AttrAlpha alpha = collection.getDefaultAttr().getExisted(AttrAlpha.class);
        // Alpha is taken as a fraction and scaled to 0 to 255. For example, 0.5 gives
        // Math.round(127.5) = 128. A value outside 0 to 1 makes the Color constructor throw
        // IllegalArgumentException.
        if (alpha != null && series.getDefaultColor() != null) {
            Color c = series.getDefaultColor();
            series.setDefaultColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), Math.round(alpha.getAlpha() * 255)));
        }
    }

    public void dealDataSeriesAttrMarkerCustomCondition(VanChartDataSeries series, ConditionCollection collection) {
        // The marker is set even when none exists, which gives the series a null marker.
        series.setMarker(collection.getDefaultAttr().getExistedClass(VanChartAttrMarker.class));
    }

    public void dealDataSeriesAttrBubbleCustomCondition(VanChartDataSeries series, ConditionCollection collection) {
        VanChartAttrBubble bubble = collection.getDefaultAttr().getExisted(VanChartAttrBubble.class);
        // The background is applied only when a bubble condition exists and the series has no
        // color yet.
        if (bubble != null && series.getColor() == null) {
            dealDataSeriesAttrBackgroundCustomCondition(series, collection);
        }
    }

    public void dealDataSeriesAttrLineCustomCondition(VanChartDataSeries series, ConditionCollection collection) {
    }

    public void dealDataSeriesAttrTrendLineCustomCondition(VanChartDataSeries series, ConditionCollection collection) {
    }

    /**
     * Gives a point the style that applies to it and, when it has no color of its own, the
     * given color.
     */
    public void dealDataPointOtherAttr(VanChartDataPoint point, boolean hasCondition, ConditionCollection collection, Color color, VanChartDataSeries series) {
        // The given color is used only as a fallback; a color already on the point is kept. The
        // conditions run only when hasCondition is true.
        if (point.getDefaultColor() == null) {
            point.setDefaultColor(color);
        }
        if (hasCondition) {
            dealDataPointCustomCondition(point, collection, series);
        }
    }

    public void dealDataSeriesOtherAttr(VanChartDataSeries series, boolean hasCondition, ConditionCollection collection) {
        if (hasCondition) {
            dealDataSeriesCustomCondition(series, collection);
        }
    }

    public VanChartLegendGlyph createLegendGlyph(PlotGlyph plotGlyph) {
        // Without a legend, a blank legend glyph is used. In both cases it is tied to the plot
        // glyph before being returned.
        VanChartLegendGlyph glyph = legend == null ? new VanChartLegendGlyph() : legend.createLegendGlyph(plotGlyph);
        glyph.setPlotGlyph(plotGlyph);
        return glyph;
    }

    /* ------------------------------ label and tooltip ------------------------------ */

    protected Class<? extends AttrLabel> getLabelClass() {
        return AttrLabel.class;
    }

    protected Class<? extends AttrTooltip> getTooltipClass() {
        return AttrTooltip.class;
    }

    public AttrLabel getDefaultAttrLabel() {
        return null;
    }

    public AttrTooltip getDefaultAttrTooltip() {
        return new AttrTooltip();
    }

    public AttrTooltip getAutoAttrTooltip() {
        return new AttrTooltip();
    }

    public AttrTooltip getDefaultRefreshAttrTooltip() {
        return new AttrTooltip();
    }

    public void getOldRefreshAttrTooltip(AttrTooltip tooltip) {
    }

    public AttrLabel getAttrLabelFromConditionCollection() {
        // The cast assumes the class returned by getLabelClass is an AttrLabel subtype, which its
        // declared return type guarantees. The result is null when the default attributes have no
        // label.
        return (AttrLabel) getAttrLabelFromConditionAttr(conditionCollection.getDefaultAttr());
    }

    protected DataSeriesCondition getAttrLabelFromConditionAttr(ConditionAttr attr) {
        return attr.getExisted(getLabelClass());
    }

    public DataSeriesCondition getAttrTooltipFromConditionCollection() {
        return getAttrTooltipFromConditionAttr(conditionCollection.getDefaultAttr());
    }

    protected DataSeriesCondition getAttrTooltipFromConditionAttr(ConditionAttr attr) {
        return attr.getExisted(getTooltipClass());
    }

    protected boolean hasSecondLabelDetail() {
        return false;
    }

    /**
     * Gives the rich text items of a content read from an older file the enabled flags of the
     * refreshed content.
     */
    protected void updateRichTextParamsEnabled(AttrTooltipContent from, AttrTooltipContent to) {
        ConfigHelper.updateRichTextParamsEnabled(from, to);
    }

    /**
     * Brings series styles read from an older file up to date.
     */
    protected void compatibleWithOldCollection() {
    }

    public void compatibleWithOldConditionAttr(ConditionAttr attr) {
    }

    protected boolean hasEffect(ConditionAttr attr) {
        // True when the effect exists in the given condition's attributes; the value itself is not
        // read.
        return attr.getExistedClass(AttrEffect.class) != null;
    }

    public String getAttrEffectPeriod(ConditionCollection collection) {
        AttrEffect effect = collection.getDefaultAttr().getExistedClass(AttrEffect.class);
        // Null when no effect is set; otherwise the period, converted to a string.
        return effect == null ? null : String.valueOf(effect.getPeriod());
    }

    public String getEffectPeriod() {
        return getAttrEffectPeriod(conditionCollection);
    }

    /**
     * The series style classes the plot offers.
     */
    protected Class[] getSeriesConditionClasses() {
        // Offers five classes; the label and tooltip classes follow the overridable getters, so
        // subclasses change those two entries.
        return new Class[]{getLabelClass(), getTooltipClass(), AttrBackground.class, AttrBorder.class, AttrAlpha.class};
    }

    /* ------------------------------ change of plot type ------------------------------ */

    /**
     * Takes over the attributes of the plot of another chart (when the chart type is changed).
     */
    public void extendAttribute(VanChart chart) {
        // The legend settings are always taken from another VanChartPlot. The label and tooltip
        // are taken only when extendContent allows it, and axes only between two rectangle plots.
        // resetZoom runs in every case, even when the other plot is of a different kind.
        Plot plot = chart.getPlot();
        if (plot instanceof VanChartPlot) {
            VanChartPlot other = (VanChartPlot) plot;
            extendLegend(other);
            if (extendContent(other)) {
                extendLabel(other);
                extendToolTip(other);
            }
            // Both plots must be rectangle plots, because the axis handling exists only on that
            // subclass.
            if (other instanceof VanChartRectanglePlot && this instanceof VanChartRectanglePlot) {
                ((VanChartRectanglePlot) this).dealDifferentTypePlotAxis((VanChartRectanglePlot) other);
            }
        }
        resetZoom(chart);
    }

    protected void extendLegend(VanChartPlot other) {
        // Copies only the position and visibility, and only when both plots have a legend.
        if (other.getLegend() != null && legend != null) {
            legend.setPosition(other.getLegend().getPosition());
            legend.setLegendVisible(other.getLegend().isLegendVisible());
        }
    }

    protected boolean extendContent(VanChartPlot other) {
        // Label and tooltip content is carried over only between plots with the same plot id.
        return ComparatorUtils.equals(getPlotID(), other.getPlotID());
    }

    protected void extendLabel(VanChartPlot other) {
        AttrLabel label = other.getAttrLabelFromConditionCollection();
        if (label != null) {
            // The old label is removed by this plot's label class before the other plot's label is
            // added. The other plot's object is added as it is, without being cloned here.
            conditionCollection.getDefaultAttr().remove(getLabelClass());
            conditionCollection.getDefaultAttr().addDataSeriesCondition(label);
        }
    }

    protected void extendToolTip(VanChartPlot other) {
        DataSeriesCondition tooltip = other.getAttrTooltipFromConditionCollection();
        if (tooltip != null) {
            // Skipped when the other plot has no tooltip, so this plot keeps its own.
            conditionCollection.getDefaultAttr().remove(getTooltipClass());
            conditionCollection.getDefaultAttr().addDataSeriesCondition(tooltip);
        }
    }

    protected void dealDifferentTypePlotAxis(VanChartRectanglePlot other) {
    }

    protected void resetZoom(VanChart chart) {
    }

    protected void initXYAxisList() {
    }

    /* ------------------------------ styles ------------------------------ */

    /**
     * Adds the label styles that follow the predefined chart style.
     */
    public void getLabelChartPreStyleProvider(List<ChartPreStyleProvider> list) {
        // Adds nothing when no label is set.
        AttrLabel label = getAttrLabelFromConditionCollection();
        if (label != null) {
            list.add(label);
        }
    }

    /**
     * Points the charts that the plot's links pop up at the styles of a renamed workbook.
     *
     * @param workBookPath the workbook's former path
     */
    public void updateChartPopLinkPreStyleProvider(String workBookPath) {
        // Works on the plot-wide link group only.
        updateChartPopLinkPreStyleProvider(workBookPath, hotHyperLink);
    }

    /**
     * Updates the charts popped up by the links of one group. None of the link kinds of this
     * program (web pages, reports, scripts) pops up a chart of its own, so there is no style to
     * update.
     */
    protected void updateChartPopLinkPreStyleProvider(String workBookPath, NameJavaScriptGroup group) {
    }

    /* ------------------------------ formulas ------------------------------ */

    public void dealFormula(FormulaProcessor processor) {
        // Only the condition collection's formulas are processed.
        conditionCollection.dealFormula(processor);
    }

    /* ------------------------------ usage info ------------------------------ */

    public int getHyperlinkCount() {
        // A plot without links counts 0.
        return hotHyperLink == null ? 0 : hotHyperLink.size();
    }

    public int getConditionCount() {
        return conditionCollection.getConditionAttrSize();
    }

    public ConditionCollection getBuryingPointCondition() {
        return conditionCollection;
    }

    public LabelConfig getBuryingPointLabelConfig() {
        AttrLabel label = getAttrLabelFromConditionCollection();
        return label == null ? null : label.getBuryingPointLabelConfig();
    }

    public TooltipConfig getBuryingPointTooltipConfig() {
        DataSeriesCondition tooltip = getAttrTooltipFromConditionCollection();
        // Null unless the stored tooltip is an AttrTooltip.
        return tooltip instanceof AttrTooltip ? ((AttrTooltip) tooltip).getBuryingPointTooltipConfig() : null;
    }

    public SeriesConfig getBuryingPointSeriesConfig() {
        return new SeriesConfig();
    }

    public MapConfig getBuryingPointMapConfig() {
        return null;
    }

    /* ------------------------------ attribute config ------------------------------ */

    /**
     * Writes the plot's part of the attribute config: plot id and type, the series style per
     * field and the data fields.
     */
    public void addAttributeConfig(JSONObject js, ChartWebParaProvider para, ChartDataDefinitionProvider dataProvider) {
        // The series object is filled only from the default attributes; conditional styles are not
        // written here.
        js.put("plotID", getPlotID());
        js.put("detailType", getDetailTypeName());
        JSONObject series = JSONObject.create();
        addSeriesAttributeConfig(conditionCollection.getDefaultAttr(), series, para);
        js.put("series", series);
        // Without a data provider no field ids are written. Even with one, nothing is added unless
        // a subclass's addFieldID returns an object.
        if (dataProvider != null) {
            addDataAttributeConfig(js, dataProvider, para);
        }
    }

    /**
     * Writes the series style of one condition.
     */
    protected void addSeriesAttributeConfig(ConditionAttr attr, JSONObject jo, ChartWebParaProvider para) {
        // Each condition writes its own keys into the same object, so two conditions writing the
        // same key would leave only the later value.
        for (DataSeriesCondition condition : attr.getAttributeList2Change()) {
            condition.addAttributeConfig(para, jo);
        }
    }

    /**
     * Writes the field ids of the data.
     */
    protected void addDataAttributeConfig(JSONObject jo, ChartDataDefinitionProvider dataProvider, ChartWebParaProvider para) {
        JSONObject fieldID = addFieldID(dataProvider);
        if (fieldID != null) {
            jo.put("fieldID", fieldID);
        }
    }

    protected JSONObject addFieldID(ChartDataDefinitionProvider dataProvider) {
        return null;
    }

    protected ChartDataDefinitionProvider getDefaultDefinition() {
        return null;
    }

    /**
     * Writes the marks (series shapes) of the plot; plain plots have none of their own.
     */
    public void addMarkAttrConfig(JSONArray markAttr, ChartWebParaProvider para, ChartDataDefinitionProvider dataProvider) throws JSONException {
    }

    /* ------------------------------ XML ------------------------------ */

    @Override
    public void readXML(XMLableReader reader) {
        // Only child elements are handled; every one goes to readPlotXML, which chooses what to
        // read by tag name.
        if (reader.isChildNode()) {
            readPlotXML(reader);
        }
    }

    /**
     * Reads one child element of the plot.
     */
    protected void readPlotXML(XMLableReader reader) {
        if (!reader.isChildNode()) {
            return;
        }
        String tagName = reader.getTagName();
        if ("VanChartPlotAttr".equals(tagName)) {
            // A missing plotType falls back to NORMAL; a name that is not a constant of the enum
            // makes valueOf throw IllegalArgumentException.
            setVanChartPlotType(VanChartPlotType.valueOf(reader.getAttrAsString("plotType", VanChartPlotType.NORMAL.name())));
            setInCustom(reader.getAttrAsBoolean("inCustom", false));
        } else if (ConditionCollection.XML_TAG.equals(tagName)) {
            setConditionCollection((ConditionCollection) reader.readXMLObject(new ConditionCollection()));
            // Runs after the new collection is set, so the compatibility step works on the
            // collection just read.
            compatibleWithOldCollection();
        } else if (AttrFillStyle.XML_TAG.equals(tagName)) {
            setPlotFillStyle((AttrFillStyle) reader.readXMLObject(new AttrFillStyle()));
        } else if ("Legend".equals(tagName)) {
            // The legend is created through initLegend, so subclasses read into their own legend
            // type rather than a plain VanChartLegend.
            VanChartLegend newLegend = initLegend();
            reader.readXMLObject(newLegend);
            setLegend(newLegend);
        } else if ("NameJavaScriptGroup".equals(tagName)) {
            readJavaScriptGroupXML(reader);
        }
    }

    protected void readJavaScriptGroupXML(XMLableReader reader) {
        setHotHyperLink((NameJavaScriptGroup) reader.readXMLObject(new NameJavaScriptGroup()));
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // The element order here matches the tags readPlotXML recognizes. The legend and link
        // group are wrapped in the Legend and NameJavaScriptGroup elements that its branches look
        // for.
        writer.startTAG("VanChartPlotVersion").attr("version", VERSION).end();
        writer.startTAG("VanChartPlotAttr")
                .attr("plotType", vanChartPlotType.name())
                .attr("inCustom", inCustom)
                .end();
        conditionCollection.writeXML(writer);
        // A null fill style or legend is simply not written; on reading, the field then keeps its
        // value from the constructor.
        if (plotFillStyle != null) {
            plotFillStyle.writeXML(writer);
        }
        if (legend != null) {
            writer.startTAG("Legend");
            legend.writeXML(writer);
            writer.end();
        }
        if (hotHyperLink != null) {
            writer.startTAG("NameJavaScriptGroup");
            hotHyperLink.writeXML(writer);
            writer.end();
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Requires the exact same class. The derived seriesColorMap is not compared.
        if (!(obj instanceof VanChartPlot) || obj.getClass() != getClass()) {
            return false;
        }
        VanChartPlot other = (VanChartPlot) obj;
        return ComparatorUtils.equals(vanChartPlotType, other.vanChartPlotType)
                && ComparatorUtils.equals(conditionCollection, other.conditionCollection)
                && ComparatorUtils.equals(plotFillStyle, other.plotFillStyle)
                && ComparatorUtils.equals(legend, other.legend)
                && ComparatorUtils.equals(hotHyperLink, other.hotHyperLink)
                && inCustom == other.inCustom;
    }

    @Override
    public int hashCode() {
        // Uses only the plot id, so plots that are equal by equals get the same hash, as long as
        // equal plots report the same id.
        return getPlotID() == null ? 0 : getPlotID().hashCode();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies the field references, so each mutable field is replaced below to keep
        // the copy independent of the original.
        VanChartPlot cloned = (VanChartPlot) super.clone();
        cloned.conditionCollection = (ConditionCollection) conditionCollection.clone();
        if (plotFillStyle != null) {
            cloned.plotFillStyle = plotFillStyle.clone();
        }
        if (legend != null) {
            cloned.legend = (VanChartLegend) legend.clone();
        }
        if (hotHyperLink != null) {
            cloned.hotHyperLink = (NameJavaScriptGroup) hotHyperLink.clone();
        }
        // A new map, so when the copy clears its colors in dealLegendItemAndColor, the original's
        // map is left alone.
        cloned.seriesColorMap = new HashMap<String, Color>(seriesColorMap);
        return cloned;
    }
}
