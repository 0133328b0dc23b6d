package com.fr.plugin.chart.glyph;

import com.fr.chart.chartglyph.DataSeries;
import com.fr.base.chart.chartdata.model.DataProcessor;
import com.fr.chart.ChartWebPara;
import com.fr.chart.base.AttrAlpha;
import com.fr.chart.base.AttrBorder;
import com.fr.chart.base.AttrFillStyle;
import com.fr.chart.base.ChartBaseUtils;
import com.fr.chart.chartglyph.ConditionCollection;
import com.fr.chart.chartglyph.DataPoint;
import com.fr.chart.chartglyph.PlotGlyph;
import com.fr.extended.chart.HyperLinkPara;
import com.fr.js.NameJavaScriptGroup;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.VanChartDataSheetPlotGlyphInterface;
import com.fr.plugin.chart.attr.axis.VanChartAxis;
import com.fr.plugin.chart.base.AttrLabel;
import com.fr.plugin.chart.base.AttrTooltip;
import com.fr.plugin.chart.base.ImageCondition;
import com.fr.plugin.chart.base.VanChartAttrMarker;
import com.fr.plugin.chart.bubble.attr.VanChartAttrBubble;
import com.fr.plugin.chart.vanchart.VanChartGlyph;
import com.fr.chart.chartglyph.ConditionAttr;
import com.fr.stable.StableUtils;
import com.fr.stable.web.Repository;

import java.awt.Color;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * The plot of a web chart, made from the plot settings and the chart data: its series, and the
 * style attributes (conditions, fill colors, hyperlinks) the plot gave it. It writes the plot
 * options and the series for the browser.
 */
public abstract class VanChartPlotGlyph extends PlotGlyph implements VanChartDataSheetPlotGlyphInterface {

    protected List<VanChartDataSeries> seriesList = new ArrayList<VanChartDataSeries>();

    private ConditionCollection conditionCollection = new ConditionCollection();
    protected AttrTooltip defaultAttrTooltip;
    private AttrFillStyle plotFillStyle;
    private NameJavaScriptGroup hotHyperLink;
    private HyperLinkPara[] hyperLinkParas = new HyperLinkPara[0];
    private DataProcessor dataProcessor;
    private List<VanChartAxis> xAxisList;
    private List<VanChartAxis> yAxisList;

    /**
     * Adds a series; series of web charts are always {@link VanChartDataSeries}.
     */
    public void addSeries(DataSeries series) {
        seriesList.add((VanChartDataSeries) series);
    }

    @Override
    public int getSeriesSize() {
        return seriesList.size();
    }

    @Override
    public VanChartDataSeries getSeries(int index) {
        return seriesList.get(index);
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

    public NameJavaScriptGroup getHotHyperLink() {
        return hotHyperLink;
    }

    public void setHotHyperLink(NameJavaScriptGroup hotHyperLink) {
        this.hotHyperLink = hotHyperLink;
    }

    public HyperLinkPara[] getHyperLinkParas() {
        return hyperLinkParas;
    }

    public void setHyperLinkParas(HyperLinkPara[] hyperLinkParas) {
        this.hyperLinkParas = hyperLinkParas;
    }

    public DataProcessor getDataProcessor() {
        return dataProcessor;
    }

    public void setDataProcessor(DataProcessor dataProcessor) {
        this.dataProcessor = dataProcessor;
    }

    /**
     * Sets the axes of a plot with x and y axes.
     */
    public void setAxes(List<VanChartAxis> xAxisList, List<VanChartAxis> yAxisList) {
        this.xAxisList = xAxisList;
        this.yAxisList = yAxisList;
    }

    public List<VanChartAxis> getXAxisList() {
        return xAxisList;
    }

    public List<VanChartAxis> getYAxisList() {
        return yAxisList;
    }

    /**
     * @return the chart type name the browser draws this plot with
     */
    public String getChartType() {
        return "column";
    }

    /**
     * Whether the series hold a tree of points (structure, multi-level pie, gantt processes).
     */
    public boolean isTreeSeries() {
        return false;
    }

    /**
     * Whether a plot without data is drawn with the empty-data picture.
     */
    public boolean isSupportEmptyData() {
        return true;
    }

    /**
     * Whether the points have hyperlinks to build.
     */
    public boolean isNeedDealHotHyperlink() {
        return hotHyperLink != null && hotHyperLink.size() > 0;
    }

    /**
     * Records that a chart of this type was previewed on the web; plain plots record nothing.
     */
    public void recordWebPreview() {
    }

    /* ---------------------------- default attributes ---------------------------- */

    protected AttrLabel getDefaultAttrLabel() {
        return conditionCollection.getDefaultAttr().getExisted(AttrLabel.class);
    }

    protected AttrTooltip getDefaultAttrTooltip() {
        if (defaultAttrTooltip == null) {
            defaultAttrTooltip = conditionCollection.getDefaultAttr().getExisted(AttrTooltip.class);
        }
        return defaultAttrTooltip;
    }

    protected AttrBorder getDefaultAttrBorder() {
        return conditionCollection.getDefaultAttr().getExistedClass(AttrBorder.class);
    }

    public VanChartAttrMarker getDefaultAttrMarker() {
        return conditionCollection.getDefaultAttr().getExistedClass(VanChartAttrMarker.class);
    }

    public VanChartAttrBubble getDefaultAttrBubble() {
        return conditionCollection.getDefaultAttr().getExisted(VanChartAttrBubble.class);
    }

    /**
     * The label a point shows: its own (from a condition) or the plot's default.
     */
    protected AttrLabel getAttrLabel(VanChartDataPoint point) {
        return point.getLabel() != null ? point.getLabel() : getDefaultAttrLabel();
    }

    /**
     * The text of a point's label when the label is drawn on the server.
     */
    protected String getLabelText(AttrLabel label, VanChartDataPoint point) {
        return point.getCategoryName() + " " + point.getOriginStringValue4JSON();
    }

    /* ---------------------------- colors ---------------------------- */

    /**
     * @return one color per series, from the plot's fill style
     */
    public Color[] createColors4Series() {
        return getDefaultColors(getSeriesSize());
    }

    /**
     * @return the first count colors of the fill style (repeating when it has fewer)
     */
    public Color[] getDefaultColors(int count) {
        return ChartBaseUtils.createFillColorArray(plotFillStyle, count);
    }

    /**
     * Gives each series as many colors as it has points before it, so that series after series
     * the colors go on instead of starting again (funnel, word cloud).
     */
    public Color[] dealSeriesAccumulatedColors(Color[] colors) {
        int total = 0;
        for (VanChartDataSeries series : seriesList) {
            total += series.getDataPointCount();
        }
        Color[] all = getDefaultColors(Math.max(total, colors.length));
        return all.length == 0 ? colors : all;
    }

    /**
     * Gives every point the label it shows and the color of its series.
     */
    protected void createDataLabel4EveryPoint(VanChartDataPoint point, VanChartDataSeries series, Color[] seriesColors, int seriesIndex) {
        if (seriesColors != null && seriesIndex < seriesColors.length && point.getDefaultColor() == null) {
            point.setDefaultColor(seriesColors[seriesIndex]);
        }
        createDataLabel4DataPointWithCondition(point, series);
    }

    /**
     * Sets the label of the point from the conditions that it meets.
     */
    public void createDataLabel4DataPointWithCondition(VanChartDataPoint point, VanChartDataSeries series) {
        if (point.getLabel() == null) {
            point.setDefaultAttrLabel(getAttrLabel(point));
        }
    }

    /**
     * Works out the share of each point in its series (for percent labels).
     */
    public void calculateDataPointPercentValue() {
        for (VanChartDataSeries series : seriesList) {
            double total = 0;
            for (VanChartDataPoint point : series.getPoints()) {
                total += Math.abs(point.getValue());
            }
            if (total > 0) {
                for (VanChartDataPoint point : series.getPoints()) {
                    point.setPercentValue(Math.abs(point.getValue()) / total);
                }
            }
        }
    }

    /**
     * Widens [min, max] to hold the values of all points.
     */
    public double[] getRangeMinAndMaxValue(double min, double max) {
        for (VanChartDataSeries series : seriesList) {
            for (VanChartDataPoint point : series.getPoints()) {
                if (!point.isValueIsNull()) {
                    min = Math.min(min, point.getValue());
                    max = Math.max(max, point.getValue());
                }
            }
        }
        return new double[]{min, max};
    }

    /* ---------------------------- layout ---------------------------- */

    /**
     * Lays out the axes of the plot in the given area; the web chart lays its axes out in the
     * browser, so the plot takes the whole area.
     */
    public void layoutAxisGlyph(Rectangle2D area, int resolution) {
        setBounds(area);
    }

    /**
     * Where a label of the given size goes for a point drawn in catBounds: centered.
     */
    protected Rectangle2D getDataPointLabelBoundsWithPosition(Dimension2D textSize, Rectangle2D catBounds, int position, DataPoint point) {
        return new Rectangle2D.Double(catBounds.getCenterX() - textSize.getWidth() / 2,
                catBounds.getCenterY() - textSize.getHeight() / 2, textSize.getWidth(), textSize.getHeight());
    }

    /* ---------------------------- hyperlinks and images ---------------------------- */

    /**
     * Builds the hyperlinks of all points.
     */
    public void dealPlotHotAttr(Repository repository) {
        for (VanChartDataSeries series : seriesList) {
            for (VanChartDataPoint point : series.getPoints()) {
                point.createDataPointHotHyperLink(hotHyperLink, repository);
            }
        }
    }

    /**
     * Makes the images of the image conditions (custom markers) ready to be sent.
     */
    public void createAllConditionImageAttach(ChartWebPara webPara) {
        createAllConditionImageAttach(webPara, conditionCollection);
    }

    /**
     * Makes the images of the image conditions of one condition collection ready.
     */
    protected void createAllConditionImageAttach(ChartWebPara webPara, ConditionCollection collection) {
        if (collection == null) {
            return;
        }
        List<ConditionAttr> attrs = new ArrayList<ConditionAttr>();
        attrs.add(collection.getDefaultAttr());
        for (int i = 0; i < collection.getConditionAttrSize(); i++) {
            attrs.add(collection.getConditionAttr(i));
        }
        for (ConditionAttr attr : attrs) {
            for (ImageCondition condition : attr.getImageConditions()) {
                condition.createImageAttach(webPara);
            }
        }
    }

    /**
     * Writes the plot-wide hyperlinks.
     */
    public void addHyperlinkJSON(Repository repository, JSONObject jo) throws JSONException {
        if (isNeedDealHotHyperlink()) {
            JSONArray links = JSONArray.create();
            for (int i = 0; i < hotHyperLink.size(); i++) {
                JSONObject link = hotHyperLink.getNameHyperlink(i).getJavaScript().createJSONObject(repository);
                link.put("name", hotHyperLink.getNameHyperlink(i).getName());
                links.put(link);
            }
            jo.put("hyperlink", links);
        }
    }

    /* ---------------------------- JSON ---------------------------- */

    /**
     * @return the options of the plot for the browser: default label, tooltip, border, alpha and
     * marker, and the fill colors
     */
    public JSONObject getPlotOptionsJSON(Repository repository, boolean isMobile, ChartWebPara webPara) throws JSONException {
        JSONObject plotOptions = JSONObject.create();
        AttrLabel label = getDefaultAttrLabel();
        if (label != null) {
            plotOptions.put("dataLabels", label.toJSONObject(repository));
        }
        AttrTooltip tooltip = getDefaultAttrTooltip();
        if (tooltip != null) {
            plotOptions.put("tooltip", tooltip.toJSONObject(repository));
        }
        AttrBorder border = getDefaultAttrBorder();
        if (border != null) {
            addBorderJSON(plotOptions, border);
        }
        addAlphaJSON(plotOptions);
        Color[] colors = createColors4Series();
        if (colors != null && colors.length > 0) {
            JSONArray colorArray = JSONArray.create();
            for (Color color : colors) {
                colorArray.put(StableUtils.javaColorToCSSColor(color));
            }
            plotOptions.put("colors", colorArray);
        }
        addHyperlinkJSON(repository, plotOptions);
        return plotOptions;
    }

    /**
     * Writes the border of the default style: color and width.
     */
    protected void addBorderJSON(JSONObject jo, AttrBorder border) throws JSONException {
        jo.put("borderColor", border.getBorderColor() == null ? null : StableUtils.javaColorToCSSColor(border.getBorderColor()));
        jo.put("borderWidth", border.getBorderWidth());
    }

    /**
     * Writes the opacity of the default style.
     */
    public void addAlphaJSON(JSONObject jo) throws JSONException {
        AttrAlpha alpha = conditionCollection.getDefaultAttr().getExistedClass(AttrAlpha.class);
        if (alpha != null) {
            jo.put("fillColorOpacity", alpha.getAlpha());
        }
    }

    /**
     * Writes the options that only some plots have (axes, geo data, processes ...).
     */
    public void addOtherJSON(JSONObject jo, Repository repository, VanChartGlyph glyph) throws JSONException {
    }

    /**
     * Writes all series, under "series".
     */
    public void addSeriesJSON(JSONObject jo, Repository repository, ChartWebPara webPara) throws JSONException {
        JSONArray series = JSONArray.create();
        Color[] colors = createColors4Series();
        for (int i = 0; i < seriesList.size(); i++) {
            VanChartDataSeries dataSeries = seriesList.get(i);
            if (dataSeries.getDefaultColor() == null && colors != null && i < colors.length) {
                dataSeries.setDefaultColor(colors[i]);
            }
            series.put(dataSeries.toJSONObject(repository, webPara));
        }
        jo.put("series", series);
    }

    /**
     * Writes the series that have points, under "series".
     */
    protected void addNotNullSeriesJSON(JSONObject jo, Repository repository, ChartWebPara webPara) throws JSONException {
        JSONArray series = JSONArray.create();
        for (VanChartDataSeries dataSeries : seriesList) {
            if (dataSeries.getDataPointCount() > 0) {
                series.put(dataSeries.toJSONObject(repository, webPara));
            }
        }
        jo.put("series", series);
    }

    /**
     * Writes every point as a series of its own, named by its category, under "series" (for
     * charts where each category is drawn as one piece: funnels, word clouds).
     */
    protected void addSeriesJSONWithCate2Series(JSONObject jo, Repository repository) throws JSONException {
        JSONArray series = JSONArray.create();
        for (VanChartDataSeries dataSeries : seriesList) {
            for (VanChartDataPoint point : dataSeries.getPoints()) {
                JSONArray data = JSONArray.create();
                data.put(point.toJSONObject(repository, null));
                series.put(JSONObject.create().put("name", point.getCategoryName()).put("data", data));
            }
        }
        jo.put("series", series);
    }

    /**
     * Writes the label under "dataLabels".
     */
    protected void addLabelJSON(JSONObject jo, AttrLabel label, Repository repository) throws JSONException {
        jo.put("dataLabels", label.toJSONObject(repository));
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        VanChartPlotGlyph cloned = (VanChartPlotGlyph) super.clone();
        cloned.seriesList = new ArrayList<VanChartDataSeries>();
        for (VanChartDataSeries series : seriesList) {
            cloned.seriesList.add((VanChartDataSeries) series.clone());
        }
        return cloned;
    }


}
