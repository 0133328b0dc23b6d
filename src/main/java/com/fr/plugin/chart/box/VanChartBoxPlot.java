/*
 * Configures a box-and-whisker chart plot and builds its glyph. The `detailed` flag picks one of
 * two data shapes. In detailed mode each data point holds a list of raw values. Otherwise it holds
 * a map of precomputed statistics (max, q3, median, q1, min). The flag steers the default sample
 * data, tooltip content, hyperlink parameters, how point values are read and whether statistic
 * labels reach the glyph. `createPlotGlyph` feeds the flag, border and both markers into a
 * `VanChartBoxPlotGlyph`, while `writeXML` and `readPlotXML` persist the same four attributes
 * under matching tag names.
 */
package com.fr.plugin.chart.box;

import com.fr.base.chart.chartdata.ChartData;
import com.fr.chart.ChartWebParaProvider;
import com.fr.chart.base.AttrAlpha;
import com.fr.chart.base.AttrBackground;
import com.fr.chart.base.DataSeriesCondition;
import com.fr.chart.chartattr.Plot;
import com.fr.chart.chartdata.NormalChartData;
import com.fr.chart.chartglyph.ConditionAttr;
import com.fr.chart.chartglyph.ConditionCollection;
import com.fr.chart.chartglyph.DataPoint;
import com.fr.chart.chartglyph.PlotGlyph;
import com.fr.chartx.config.info.SeriesConfig;
import com.fr.chartx.data.ChartDataDefinitionProvider;
import com.fr.extended.chart.HyperLinkPara;
import com.fr.extended.chart.HyperLinkParaHelper;
import com.fr.general.ComparatorUtils;
import com.fr.general.DateUtils;
import com.fr.general.Inter;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.json.JSONObject;
import com.fr.locale.InterProviderFactory;
import com.fr.plugin.chart.attr.plot.VanChartRectanglePlot;
import com.fr.plugin.chart.base.AttrBorderWithWidth;
import com.fr.plugin.chart.base.AttrTooltip;
import com.fr.plugin.chart.base.AttrTooltipContent;
import com.fr.plugin.chart.base.VanChartAttrMarker;
import com.fr.plugin.chart.box.attr.AttrBoxTooltip;
import com.fr.plugin.chart.box.attr.AttrBoxTooltipContent;
import com.fr.plugin.chart.box.data.VanBoxNormalChartData;
import com.fr.plugin.chart.glyph.VanChartDataPoint;
import com.fr.plugin.chart.glyph.VanChartDataSeries;
import com.fr.plugin.chart.glyph.VanChartPlotGlyph;
import com.fr.plugin.chart.marker.type.MarkerType;
import com.fr.plugin.chart.type.AxisType;
import com.fr.plugin.chart.type.VanChartPlotType;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Box plot with two value modes and shared border and marker styling, layered on the rectangle
 * plot's axis and series handling.
 */
public class VanChartBoxPlot extends VanChartRectanglePlot {
    public static final String VAN_CHART_BOX_PLOT_ID = "VanChartBoxPlot";

    /**
     * True means points carry raw value lists; false means maps of max, q3, median, q1 and min.
     * Change it through updateDetailedAttr so the default tooltip content follows.
     */
    private boolean detailed = true;
    /**
     * Default box border handed to the glyph; per-point custom conditions can replace it on
     * individual points.
     */
    private AttrBorderWithWidth border = new AttrBorderWithWidth();
    /**
     * Marker for ordinary values; starts as MARKER_NULL, set by the constructor.
     */
    private VanChartAttrMarker normalValue;
    /**
     * Marker for outlier values; starts as MARKER_NULL, set by the constructor.
     */
    private VanChartAttrMarker outlierValue;

    public VanChartBoxPlot() {
        this(VanChartPlotType.NORMAL);
    }

    /**
     * Local variables shadow the fields here; both markers get MARKER_NULL before being stored, so
     * neither field is ever null right after construction.
     */
    public VanChartBoxPlot(VanChartPlotType type) {
        super(type);
        VanChartAttrMarker normalValue = new VanChartAttrMarker();
        normalValue.setMarkerType(MarkerType.MARKER_NULL);
        VanChartAttrMarker outlierValue = new VanChartAttrMarker();
        outlierValue.setMarkerType(MarkerType.MARKER_NULL);
        this.normalValue = normalValue;
        this.outlierValue = outlierValue;
    }

    public boolean isDetailed() {
        return detailed;
    }

    public void setDetailed(boolean detailed) {
        this.detailed = detailed;
    }

    public AttrBorderWithWidth getBorder() {
        return border;
    }

    public void setBorder(AttrBorderWithWidth border) {
        this.border = border;
    }

    public VanChartAttrMarker getNormalValue() {
        return normalValue;
    }

    public void setNormalValue(VanChartAttrMarker normalValue) {
        this.normalValue = normalValue;
    }

    public VanChartAttrMarker getOutlierValue() {
        return outlierValue;
    }

    public void setOutlierValue(VanChartAttrMarker outlierValue) {
        this.outlierValue = outlierValue;
    }

    @Override
    public boolean isSupportDataSheet() {
        return false;
    }

    @Override
    public ChartData defaultChartData() {
        // The default x axis type decides both the category values and whether some
        // series/category cells are left empty.
        AxisType xAxisType = this.getDefaultXAxis().getAxisType();
        Object[] category = getDefaultCategory(xAxisType);
        // Two series named from a localized label with suffixes 1 and 2, matching the two outer
        // rows of the default value arrays.
        String[] series = {Inter.getLocText("Fine-Engine_Chart_Data_Series") + "1",
                Inter.getLocText("Fine-Engine_Chart_Data_Series") + "2"};

        VanBoxNormalChartData defaultChartData;
        // The same array is passed to the constructor and to the mode-specific setter, so the data
        // object holds it in both places for the chosen mode.
        if (isDetailed()) {
            Object[][] defaultValue = getDetailedDefaultValue2D(xAxisType);
            defaultChartData = new VanBoxNormalChartData(category, series, defaultValue);
            defaultChartData.setDetailed(true);
            defaultChartData.setSeries_detailed_value_2D(defaultValue);
        } else {
            Object[][] defaultValue = getResultDefaultValue2D(xAxisType);
            defaultChartData = new VanBoxNormalChartData(category, series, defaultValue);
            defaultChartData.setDetailed(false);
            defaultChartData.setSeries_result_value_2D(defaultValue);
        }
        return defaultChartData;
    }

    @Override
    public boolean isSupportMultiCategory() {
        return false;
    }

    private Object[] getDefaultCategory(AxisType axisType) {
        // A value axis gets numbers 10 to 40 and a time axis four dates. Every other axis type
        // gets four localized category labels suffixed 1 to 4.
        if (axisType == AxisType.AXIS_VALUE) {
            return new Object[]{10, 20, 30, 40};
        } else if (axisType == AxisType.AXIS_TIME) {
            return new Date[]{DateUtils.createDate(2001, 1, 1),
                    DateUtils.createDate(2006, 2, 3),
                    DateUtils.createDate(2011, 3, 5),
                    DateUtils.createDate(2016, 4, 7)};
        } else {
            return new String[]{InterProviderFactory.getProvider().getLocText("Fine-Engine_Chart_Category") + "1",
                    InterProviderFactory.getProvider().getLocText("Fine-Engine_Chart_Category") + "2",
                    InterProviderFactory.getProvider().getLocText("Fine-Engine_Chart_Category") + "3",
                    InterProviderFactory.getProvider().getLocText("Fine-Engine_Chart_Category") + "4"};
        }
    }

    /**
     * Builds a 2×4 array: the outer index is the series and the inner index is the category. Each
     * cell is a list of raw values.
     */
    private Object[][] getDetailedDefaultValue2D(AxisType axisType) {
        // Wrapping in ArrayList gives a resizable list; the list from Arrays.asList alone has a
        // fixed size.
        List d1 = new ArrayList(Arrays.asList(89, 95, 120, 134, 170, 175, 210, 230, 260));
        List d2 = new ArrayList(Arrays.asList(175, 210, 230, 260, 280, 290, 310));
        List d3 = new ArrayList(Arrays.asList(89, 95, 120, 134, 145, 165, 170, 175, 210, 230, 290, 310));
        List d4 = new ArrayList(Arrays.asList(89, 95, 120, 134, 145, 165, 170, 175, 210, 230, 260));
        List s1 = new ArrayList(Arrays.asList(205, 210, 215, 230, 260, 270));
        List s2 = new ArrayList(Arrays.asList(200, 230, 260, 270, 290, 300));
        List s3 = new ArrayList(Arrays.asList(210, 215, 230, 260, 270, 360));
        List s4 = new ArrayList(Arrays.asList(105, 210, 215, 230, 260, 220));
        Object[][] detailData;
        // Only a category axis fills every cell.
        if (axisType == AxisType.AXIS_CATEGORY) {
            detailData = new Object[][]{{d1, d2, d3, d4}, {s1, s2, s3, s4}};
        } else {
            // For value and time axes, series 1 has data only at categories 1 and 3, and series 2
            // only at categories 2 and 4. Each category therefore holds values in exactly one
            // series.
            detailData = new Object[][]{{d1, new ArrayList(), d3, new ArrayList()}, {new ArrayList(), s2, new ArrayList(), s4}};
        }
        return detailData;
    }

    /**
     * Same 2×4 layout as the detailed defaults, but each cell is a map keyed max, q3, median, q1,
     * min. In every map min ≤ q1 ≤ median ≤ q3 ≤ max; for example r1 is 150, 210, 250, 310, 360.
     */
    private Object[][] getResultDefaultValue2D(AxisType axisType) {
        Map r1 = new HashMap<String, Integer>() {{
            put("max", 360);
            put("q3", 310);
            put("median", 250);
            put("q1", 210);
            put("min", 150);
        }};
        Map r2 = new HashMap<String, Integer>() {{
            put("max", 248);
            put("q3", 199);
            put("median", 170);
            put("q1", 150);
            put("min", 100);
        }};
        Map r3 = new HashMap<String, Integer>() {{
            put("max", 390);
            put("q3", 300);
            put("median", 260);
            put("q1", 240);
            put("min", 200);
        }};
        Map r4 = new HashMap<String, Integer>() {{
            put("max", 370);
            put("q3", 320);
            put("median", 290);
            put("q1", 250);
            put("min", 200);
        }};
        Map s1 = new HashMap<String, Integer>() {{
            put("max", 280);
            put("q3", 270);
            put("median", 260);
            put("q1", 240);
            put("min", 230);
        }};
        Map s2 = new HashMap<String, Integer>() {{
            put("max", 340);
            put("q3", 320);
            put("median", 290);
            put("q1", 260);
            put("min", 230);
        }};
        Map s3 = new HashMap<String, Integer>() {{
            put("max", 380);
            put("q3", 320);
            put("median", 280);
            put("q1", 260);
            put("min", 220);
        }};
        Map s4 = new HashMap<String, Integer>() {{
            put("max", 350);
            put("q3", 320);
            put("median", 300);
            put("q1", 280);
            put("min", 260);
        }};
        Object[][] resultData;
        if (axisType == AxisType.AXIS_CATEGORY) {
            resultData = new Object[][]{{r1, r2, r3, r4}, {s1, s2, s3, s4}};
        } else {
            // Empty maps mark the same unused cells as the detailed variant, so both modes show
            // the same sparse pattern on non-category axes.
            resultData = new Object[][]{{r1, new HashMap<String, Integer>(), r3, new HashMap<String, Integer>()}, {new HashMap<String, Integer>(), s2, new HashMap<String, Integer>(), s4}};
        }
        return resultData;
    }

    @Override
    public PlotGlyph createPlotGlyph(ChartData data) {
        // Calls the box-specific install4PlotGlyph overload below, which runs the base
        // installation and then copies the box attributes, then installs the axes.
        VanChartBoxPlotGlyph plotGlyph = new VanChartBoxPlotGlyph();

        install4PlotGlyph(plotGlyph, data);
        installAxisGlyph(plotGlyph, data);

        return plotGlyph;
    }

    @Override
    public ChartData createNullChartData() {
        // This plot has no separate empty data object; callers receive null.
        return null;
    }

    public void install4PlotGlyph(VanChartBoxPlotGlyph plotGlyph, ChartData data) {
        // Base installation runs first, then the box attributes from this plot are set on the
        // glyph.
        super.install4PlotGlyph(plotGlyph, data);
        plotGlyph.setDetailed(detailed);
        plotGlyph.setDefaultBorderWithWidth(border);
        plotGlyph.setNormalValueMarker(normalValue);
        plotGlyph.setOutlierValueMarker(outlierValue);
    }

    @Override
    public String getPlotID() {
        return VAN_CHART_BOX_PLOT_ID;
    }

    @Override
    public boolean matchPlotType(Plot plot) {
        return plot instanceof VanChartBoxPlot;
    }

    @Override
    public AttrTooltip getDefaultAttrTooltip() {
        // The tooltip is built for the current mode. Every plain field and its rich-text
        // counterpart are switched on, including series, category, count, all five statistics and
        // outliers.
        AttrBoxTooltip boxTooltip = new AttrBoxTooltip(detailed);
        AttrBoxTooltipContent content = (AttrBoxTooltipContent)boxTooltip.getContent();
        content.getSeriesFormat().setEnable(true);
        content.getCategoryFormat().setEnable(true);

        content.getNumber().setEnable(true);
        content.getMax().setEnable(true);
        content.getQ3().setEnable(true);
        content.getMedian().setEnable(true);
        content.getQ1().setEnable(true);
        content.getMin().setEnable(true);
        content.getOutlier().setEnable(true);

        content.getRichTextCategoryFormat().setEnable(true);
        content.getRichTextSeriesFormat().setEnable(true);

        content.getRichTextNumber().setEnable(true);
        content.getRichTextMax().setEnable(true);
        content.getRichTextQ3().setEnable(true);
        content.getRichTextMedian().setEnable(true);
        content.getRichTextQ1().setEnable(true);
        content.getRichTextMin().setEnable(true);
        content.getRichTextOutlier().setEnable(true);
        return boxTooltip;
    }

    @Override
    public DataSeriesCondition getAttrTooltipFromConditionCollection() {
        // Returns null when the default condition attribute holds no box tooltip;
        // updateDetailedAttr checks for that case.
        return getConditionCollection().getDefaultAttr().getExisted(AttrBoxTooltip.class);
    }

    @Override
    protected DataSeriesCondition getAttrTooltipFromConditionAttr(ConditionAttr conditionAttr) {
        return conditionAttr.getExisted(AttrBoxTooltip.class);
    }

    @Override
    protected void dealDataSeriesCustomCondition(VanChartDataSeries dataSeries, ConditionCollection conditionCollection) {
        // Series-level custom conditions cover only background and alpha; borders and markers are
        // resolved per point below.
        dealDataSeriesAttrBackgroundCustomCondition(dataSeries, conditionCollection);
        dealDataSeriesAttrAlphaCustomCondition(dataSeries, conditionCollection);
    }

    @Override
    protected void dealDataPointCustomCondition(VanChartDataPoint dataPoint, ConditionCollection conditionCollection, VanChartDataSeries dataSeries) {
        // Each point resolves background, alpha, border and then the box markers, all from the
        // same condition collection.
        dealDataPointAttrBackgroundCustomCondition(dataPoint, conditionCollection);
        dealDataPointAttrAlphaCustomCondition(dataPoint, conditionCollection);
        dealDataPointAttrBorderCustomCondition(dataPoint, conditionCollection);
        this.dealDataPointAttrBoxMarkerCustomCondition(dataPoint, conditionCollection);
    }

    @Override
    protected void dealDataPointAttrBorderCustomCondition(VanChartDataPoint dataPoint, ConditionCollection conditionCollection) {
        // Whatever the lookup yields for this point is set directly as its border, replacing any
        // border the point already had.
        AttrBorderWithWidth dpBorder = (AttrBorderWithWidth) conditionCollection.getCustomDataSeriesCondition(AttrBorderWithWidth.class, dataPoint);
        dataPoint.setBorder(dpBorder);
    }

    private void dealDataPointAttrBoxMarkerCustomCondition(VanChartDataPoint dataPoint, ConditionCollection conditionCollection) {
        // The cast holds because createDataPoint always produces VanChartBoxDataPoint.
        VanChartBoxDataPoint point = (VanChartBoxDataPoint) dataPoint;
        // Normal and outlier markers are looked up as separate condition classes, so each can be
        // customised on its own per point.
        VanChartAttrNormalMarker normalMarker = (VanChartAttrNormalMarker) conditionCollection.getCustomDataSeriesCondition(VanChartAttrNormalMarker.class, dataPoint);
        VanChartAttrOutlierMarker outlierMarker = (VanChartAttrOutlierMarker) conditionCollection.getCustomDataSeriesCondition(VanChartAttrOutlierMarker.class, dataPoint);
        point.setNormalMarker(normalMarker);
        point.setOutlierMarker(outlierMarker);
    }


    @Override
    protected Class[] getSeriesConditionClasses() {
        // The three attribute kinds offered as series conditions for this plot.
        return new Class[] {
            AttrBackground.class,
            AttrAlpha.class,
            AttrBorderWithWidth.class,
        };
    }

    @Override
    protected Class<? extends AttrTooltip> getTooltipClass() {
        return AttrBoxTooltip.class;
    }

    @Override
    protected void readPlotXML(XMLableReader reader) {
        super.readPlotXML(reader);
        // Runs once per child node after the base class has read its own part. Each tag name
        // written by writeXML is matched here.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (ComparatorUtils.equals(tagName, "boxAttr")) {
                // A missing isDetailed attribute reads as true, the same default as the field.
                this.detailed = reader.getAttrAsBoolean("isDetailed", true);
            }
            if (ComparatorUtils.equals(tagName, "boxBorder")) {
                // The border and both markers are replaced wholesale by the read objects, so
                // construction-time defaults are overwritten when these tags exist.
                this.border = (AttrBorderWithWidth) GeneralXMLTools.readXMLable(reader);

            }
            if (ComparatorUtils.equals(tagName, "normalValue")) {
                this.normalValue = (VanChartAttrMarker) GeneralXMLTools.readXMLable(reader);
            }
            if (ComparatorUtils.equals(tagName, "outlierValue")) {
                this.outlierValue = (VanChartAttrMarker)GeneralXMLTools.readXMLable(reader);
            }
        }
    }


    @Override
    protected void updateRichTextParamsEnabled(AttrTooltipContent existedContent, AttrTooltipContent content) {
        super.updateRichTextParamsEnabled(existedContent, content);
        // Skipped when either side is null. Otherwise both must be AttrBoxTooltipContent or the
        // casts fail.
        if (existedContent != null && content != null) {
            AttrBoxTooltipContent resultValueContent = (AttrBoxTooltipContent) existedContent;
            AttrBoxTooltipContent boxDetailedContent = (AttrBoxTooltipContent) content;
            // Copies only the enabled state of each box-specific rich-text field from content onto
            // existedContent; the base call handles the common fields.
            resultValueContent.getRichTextNumber().setEnable(boxDetailedContent.getRichTextNumber().isEnable());
            resultValueContent.getRichTextMax().setEnable(boxDetailedContent.getRichTextMax().isEnable());
            resultValueContent.getRichTextQ3().setEnable(boxDetailedContent.getRichTextQ3().isEnable());
            resultValueContent.getRichTextMedian().setEnable(boxDetailedContent.getRichTextMedian().isEnable());
            resultValueContent.getRichTextQ1().setEnable(boxDetailedContent.getRichTextQ1().isEnable());
            resultValueContent.getRichTextMin().setEnable(boxDetailedContent.getRichTextMin().isEnable());
            resultValueContent.getRichTextOutlier().setEnable(boxDetailedContent.getRichTextOutlier().isEnable());
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // Box attributes are written after the base plot XML under their own tag, using the same
        // tag names readPlotXML looks for.
        super.writeXML(writer);
        writer.startTAG("VanChartBoxPlotAttr");
        writer.startTAG("boxAttr").attr("isDetailed", this.detailed).end();
        GeneralXMLTools.writeXMLable(writer, this.border, "boxBorder");
        GeneralXMLTools.writeXMLable(writer, this.normalValue, "normalValue");
        GeneralXMLTools.writeXMLable(writer, this.outlierValue, "outlierValue");

        writer.end();
    }

    @Override
    public boolean accept(Class<? extends Plot> plotClass) {
        // Only the exact class is accepted, unlike matchPlotType, whose instanceof also accepts
        // subclasses.
        return ComparatorUtils.equals(VanChartBoxPlot.class, plotClass);
    }

    @Override
    public HyperLinkPara[] hyperLinkParas() {
        // The hyperlink parameter set follows the mode: raw-value parameters for detailed data,
        // statistic parameters otherwise.
        return detailed ? HyperLinkParaHelper.BOX_DETAILED : HyperLinkParaHelper.BOX_RESULT;
    }

    @Override
    public String getMarkType() {
        return "box";
    }

    @Override
    protected ChartDataDefinitionProvider getDefaultDefinition() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        // Rejects other types before the base comparison, then also requires an equal mode, border
        // and both markers.
        if (!(o instanceof VanChartBoxPlot)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        return ComparatorUtils.equals(((VanChartBoxPlot) o).isDetailed(), isDetailed())
                && ComparatorUtils.equals(((VanChartBoxPlot) o).getBorder(), getBorder())
                && ComparatorUtils.equals(((VanChartBoxPlot) o).getNormalValue(), getNormalValue())
                && ComparatorUtils.equals(((VanChartBoxPlot) o).getOutlierValue(), getOutlierValue());
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The border and both markers are cloned so the copy does not share these mutable objects
        // with the original. This assumes all three are non-null.
        VanChartBoxPlot boxPlot = (VanChartBoxPlot) super.clone();
        boxPlot.setDetailed(this.isDetailed());
        boxPlot.setBorder((AttrBorderWithWidth) this.getBorder().clone());
        boxPlot.setNormalValue((VanChartAttrMarker) this.getNormalValue().clone());
        boxPlot.setOutlierValue((VanChartAttrMarker) this.getOutlierValue().clone());

        return boxPlot;
    }

    @Override
    protected VanChartDataPoint createDataPoint() {
        // Every point this plot creates is a VanChartBoxDataPoint, which the casts in the marker
        // and value handling rely on.
        return new VanChartBoxDataPoint();
    }

    // overwrite
    @Override
    protected boolean isNullPointValue(NormalChartData normalData, int m, int n) {
        // A point counts as null only when getResultAt returns null for that position.
        return normalData.getResultAt(m, n) == null;
    }

    @Override
    protected void addSeries2PlotGlyph(VanChartPlotGlyph plotGlyph, ChartData data) {
        // After the base series are added, result mode passes the data's labels for the five
        // statistics to the glyph. Detailed mode skips this, as does data that is not
        // VanBoxNormalChartData.
        super.addSeries2PlotGlyph(plotGlyph, data);
        if (!detailed && data instanceof VanBoxNormalChartData) {
            VanBoxNormalChartData boxNormalData = (VanBoxNormalChartData) data;

            ((VanChartBoxPlotGlyph) plotGlyph).setMaxLabel(boxNormalData.getMaxLabel());
            ((VanChartBoxPlotGlyph) plotGlyph).setQ3Label(boxNormalData.getQ3Label());
            ((VanChartBoxPlotGlyph) plotGlyph).setMedianLabel(boxNormalData.getMedianLabel());
            ((VanChartBoxPlotGlyph) plotGlyph).setQ1Label(boxNormalData.getQ1Label());
            ((VanChartBoxPlotGlyph) plotGlyph).setMinLabel(boxNormalData.getMinLabel());
        }
    }

    // overwrite
    @Override
    protected void dealDataPointValue(DataPoint point, NormalChartData normalData, int row, int column) {
        // The data must be VanBoxNormalChartData or this cast fails.
        VanBoxNormalChartData boxNormalData = (VanBoxNormalChartData) normalData;
         // Note the order: the data object is addressed as (column, row), reversed from this
         // method's parameters. Cells without valid data leave the point without a value.
         if (boxNormalData.hasValidDataObjectAt(column, row)) {
            if (this.detailed) {
                // Detailed mode stores the raw value list on the point, for example d1 = 89…260
                // for series 1, category 1 of the defaults.
                List detailedValue = boxNormalData.getDetailedDataObject(column, row);
                ((VanChartBoxDataPoint) point).setValueList(detailedValue);
            } else {
                // Result mode stores the statistics map instead, for example r1 with max 360 and
                // min 150.
                Map dpValue = boxNormalData.getResultDataObject(column, row);
                ((VanChartBoxDataPoint) point).setValueMap(dpValue);
            }
        }
    }

    /**
     * Switches the mode and keeps the default tooltip content in step with it. If no box tooltip
     * exists in the condition collection, only the flag changes.
     */
    public void updateDetailedAttr(boolean isDetailed) {
        this.setDetailed(isDetailed);
        DataSeriesCondition attrTooltip = getAttrTooltipFromConditionCollection();
        if (null != attrTooltip) {
            AttrBoxTooltip boxTooltip = (AttrBoxTooltip) attrTooltip;
            AttrBoxTooltipContent content = (AttrBoxTooltipContent) boxTooltip.getContent();
            content.setDetailed(isDetailed);
        }
    }

    @Override
    protected void addSeriesAttributeConfig(ConditionAttr seriesConditionAttr, JSONObject seriesAttribute,
                                             ChartWebParaProvider webPara) {
        super.addSeriesAttributeConfig(seriesConditionAttr, seriesAttribute,
                webPara);
        // The mode flag is added to the series JSON after the base attributes, so the web side
        // receives it with each series.
        seriesAttribute.put("isDetailed", detailed);
    }

    @Override
    public SeriesConfig getBuryingPointSeriesConfig() {
        // Delegates unchanged to the base implementation.
        return super.getBuryingPointSeriesConfig();
    }

    @Override
    public String getDetailTypeName() {
        // Fixed type name for this plot, returned regardless of mode.
        return "BOX";
    }
}
