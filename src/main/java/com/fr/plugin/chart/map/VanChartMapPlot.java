/*
 * Configures a map chart plot that can draw area, point or line layers, or all three at once as a
 * "custom" map, and turns custom map data into plot glyph series. dealFormula resolves a parameter
 * in the geo URL into paramUrl. install4PlotGlyph then copies the plot's settings, including that
 * URL, onto a VanChartMapPlotGlyph, and addSeries2PlotGlyph loads the geo JSON, refreshes the
 * shared areaNameList and builds one data series per area, point or line series name. Point and
 * line layers have their own condition collection, while area settings and the default label,
 * tooltip and marker live in the inherited collection. The rest persists these settings to XML,
 * clones and compares them, upgrades older saved attributes and emits per-layer JSON for the web
 * front end.
 */
package com.fr.plugin.chart.map;

import com.fr.base.BaseFormula;
import com.fr.base.FormulaBuilder;
import com.fr.base.Style;
import com.fr.base.Utils;
import com.fr.base.background.ColorBackground;
import com.fr.base.background.ImageFileBackground;
import com.fr.base.chart.chartdata.ChartData;
import com.fr.base.chart.chartdata.model.DataProcessor;
import com.fr.base.chart.chartdata.model.NormalDataModel;
import com.fr.base.chart.cross.FormulaProcessor;
import com.fr.chart.ChartWebParaProvider;
import com.fr.chart.base.AttrAlpha;
import com.fr.chart.base.ChartBaseUtils;
import com.fr.chart.base.ChartPreDefinition;
import com.fr.chart.base.ChartPreStyleProvider;
import com.fr.chart.chartattr.Plot;
import com.fr.chart.chartglyph.ConditionAttr;
import com.fr.chart.chartglyph.ConditionCollection;
import com.fr.chart.chartglyph.PlotGlyph;
import com.fr.chartx.attr.ZoomAttribute;
import com.fr.chartx.config.info.LabelConfig;
import com.fr.chartx.config.info.MapConfig;
import com.fr.chartx.config.info.TooltipConfig;
import com.fr.chartx.data.ChartDataDefinitionProvider;
import com.fr.chartx.result.data.MapDataResultProcessor;
import com.fr.decision.webservice.v10.map.geojson.MapDataType;
import com.fr.decision.webservice.v10.map.geojson.bean.JSONMapper;
import com.fr.decision.webservice.v10.map.geojson.helper.GEOJSONHelper;
import com.fr.decision.webservice.v10.map.geojson.helper.GEOJSONUtils;
import com.fr.extended.chart.HyperLinkPara;
import com.fr.extended.chart.HyperLinkParaHelper;
import com.fr.general.ComparatorUtils;
import com.fr.general.Inter;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.js.NameJavaScriptGroup;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.locale.InterProviderFactory;
import com.fr.plugin.chart.ConfigHelper;
import com.fr.plugin.chart.ImageToJSONHelper;
import com.fr.plugin.chart.ToJSONHelper;
import com.fr.plugin.chart.ToJSONUtils;
import com.fr.plugin.chart.attr.VanChartLegend;
import com.fr.plugin.chart.attr.VanChartTitle;
import com.fr.plugin.chart.attr.plot.VanChartPlot;
import com.fr.plugin.chart.base.AttrBorderWithAlpha;
import com.fr.plugin.chart.base.AttrEffect;
import com.fr.plugin.chart.base.AttrLabel;
import com.fr.plugin.chart.base.AttrTooltip;
import com.fr.plugin.chart.base.AttrTooltipContent;
import com.fr.plugin.chart.base.GisLayer;
import com.fr.plugin.chart.base.VanChartAttrMarker;
import com.fr.plugin.chart.base.ViewCenter;
import com.fr.plugin.chart.base.format.AttrTooltipAreaNameFormat;
import com.fr.plugin.chart.glyph.VanChartDataPoint;
import com.fr.plugin.chart.glyph.VanChartDataSeries;
import com.fr.plugin.chart.glyph.VanChartLegendGlyph;
import com.fr.plugin.chart.glyph.VanChartPlotGlyph;
import com.fr.plugin.chart.map.attr.AttrMapLabel;
import com.fr.plugin.chart.map.attr.AttrMapTooltip;
import com.fr.plugin.chart.map.data.MapAreaNameValue;
import com.fr.plugin.chart.map.data.MapMatchResult;
import com.fr.plugin.chart.map.data.VanChartCustomMapChartData;
import com.fr.plugin.chart.map.data.VanChartMapChartData;
import com.fr.plugin.chart.map.line.condition.AttrCurve;
import com.fr.plugin.chart.map.line.condition.AttrLineEffect;
import com.fr.plugin.chart.map.server.ChartGEOJSONHelper;
import com.fr.plugin.chart.map.server.CompatibleGEOJSONHelper;
import com.fr.plugin.chart.marker.type.MarkerType;
import com.fr.plugin.chart.range.VanChartRangeLegend;
import com.fr.plugin.chart.range.VanChartRangeLegendGlyph;
import com.fr.plugin.chart.type.GISLayerType;
import com.fr.plugin.chart.type.GaoDeGisType;
import com.fr.plugin.chart.type.MapLinkKeyType;
import com.fr.plugin.chart.type.MapMarkerType;
import com.fr.plugin.chart.type.MapType;
import com.fr.plugin.chart.type.TextAlign;
import com.fr.plugin.chart.type.ZoomLevel;
import com.fr.plugin.chart.vanchart.VanChart;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 地图
 */
public class VanChartMapPlot extends VanChartPlot {
    /**
     * Plot id returned by getPlotID; extendLegend compares plot ids against the heat map id to
     * decide whether legend settings are copied.
     */
    public final static String VAN_CHART_MAP_ID = "VanChartMapPlot";
    /**
     * Series chart type given to area series. The point type instead comes from the marker type's
     * JSON string. The line type below is what isEffectivePoint tests to decide whether end names
     * or end coordinates must be valid too.
     */
    public final static String AREA_MAP_CHART_TYPE = "areaMap";
    public final static String LINE_MAP_CHART_TYPE = "lineMap";

    /**
     * Corner radius and transparency of the default range legend built in initLegend.
     */
    private static final int ROUND_RADIUS = 2;
    private static final float LEGEND_ALPHA = 0.9f;

    /**
     * Size given to the image marker that checkDefaultPointMarker installs for the DEFAULT marker
     * type: 18 wide by 56 high.
     */
    private static final int ICON_WIDTH = 18;
    private static final int ICON_HEIGHT = 56;
    private static final int MAX_ZOOM = 18;
    private static final int MIN_ZOOM = 0;
    private static final int BLUE_MAX_ZOOM = 16;
    private static final int GAODE_MIN_ZOOM = 3;

    /**
     * Selects which layers are drawn. It drives the geo JSON loader, the series builders, the
     * hyperlink group, the condition collection and the default tooltip. Its ordinal is also the
     * detail type, so reordering MapType changes getDetailType.
     */
    private MapType mapType = MapType.AREA;

    /**
     * Geo resource path as saved. readPlotXML rewrites it with checkGEOUrl, and dealFormula may
     * derive paramUrl from it.
     */
    private String geoUrl;
    private GisLayer gisLayer = new GisLayer();
    private ZoomLevel zoomLevel = ZoomLevel.AUTO;
    // 视角中心
    private ViewCenter viewCenter = new ViewCenter();
    //散点标记样式
    private MapMarkerType mapMarkerType = MapMarkerType.ANCHOR;

    //条件展示
    private ConditionCollection pointConditionCollection = new ConditionCollection();
    /**
     * Condition collection for the line layer; the point layer has the one above. Area conditions,
     * along with the default label, tooltip and marker attributes, sit in the inherited
     * getConditionCollection.
     */
    private ConditionCollection lineConditionCollection = new ConditionCollection();

    /**
     * One hyperlink group per layer; while useDiffHyperLink is true these replace the inherited
     * single group. Any of them may be null, which writeXML, clone and getHyperlinkCount each
     * check for.
     */
    private NameJavaScriptGroup areaHotHyperLink;
    private NameJavaScriptGroup pointHotHyperLink;
    private NameJavaScriptGroup lineHotHyperLink;
    /**
     * Data processor for line maps, handed to the plot glyph in createPlotGlyph. clone copies it
     * by calling clone on it, so it has to be non-null at that point.
     */
    private DataProcessor lineMapDataProcessor = new NormalDataModel();

    // 空值的设置
    private boolean autoNullValue = false;
    /**
     * 空值颜色
     */
    private Color nullValueColor = new Color(204, 204, 204);

    /**
     * Area names found in the current geo JSON, used by isEffectivePoint and the area matching.
     * addSeries2PlotGlyph replaces it only when the JSON loads, so a failed load keeps the names
     * from the previous build.
     */
    private Set<String> areaNameList = new HashSet<String>();

    /**
     * Set to true by defaultChartData and back to false at the end of install4PlotGlyph, so it
     * marks a glyph that is being installed from the built-in sample data.
     */
    protected boolean useDefaultChartData = false;

    /**
     * Geo URL with its parameter replaced, filled by dealFormula. When empty, install4PlotGlyph
     * uses geoUrl unchanged, so dealFormula must run before install4PlotGlyph for a parameter URL
     * to take effect.
     */
    private String paramUrl = "";
    /**
     * Saved result of matching data area names to map areas. It is written and read under its own
     * XML tag, compared in equals and cloned when non-null.
     */
    private MapMatchResult matchResult = new MapMatchResult();

    public DataProcessor getLineMapDataProcessor() {
        return lineMapDataProcessor;
    }

    public void setLineMapDataProcessor(DataProcessor lineMapDataProcessor) {
        this.lineMapDataProcessor = lineMapDataProcessor;
    }

    /**
     * With per-layer links on, returns the group of the current map type. CUSTOM returns null
     * because a custom map has three groups; callers that need one use getHotHyperLink(String) or
     * the per-layer getters.
     */
    @Override
    public NameJavaScriptGroup getHotHyperLink() {
        if (useDiffHyperLink()) {
            switch (getMapType()) {
                case POINT:
                    return pointHotHyperLink;
                case LINE:
                    return lineHotHyperLink;
                case AREA:
                    return areaHotHyperLink;
                case CUSTOM:
                    return null;
                default:
                    return areaHotHyperLink;
            }
        } else {
            return super.getHotHyperLink();
        }
    }

    /**
     * Switch for per-layer hyperlinks. Returning false makes getHotHyperLink and getHyperlinkCount
     * fall back to the inherited single group.
     */
    protected boolean useDiffHyperLink() {
        return true;
    }

    public NameJavaScriptGroup getAreaHotHyperLink() {
        return areaHotHyperLink;
    }

    public NameJavaScriptGroup getPointHotHyperLink() {
        return pointHotHyperLink;
    }

    public NameJavaScriptGroup getLineHotHyperLink() {
        return lineHotHyperLink;
    }

    public void setAreaHotHyperLink(NameJavaScriptGroup areaHotHyperLink) {
        this.areaHotHyperLink = areaHotHyperLink;
    }

    public void setPointHotHyperLink(NameJavaScriptGroup pointHotHyperLink) {
        this.pointHotHyperLink = pointHotHyperLink;
    }

    public void setLineHotHyperLink(NameJavaScriptGroup lineHotHyperLink) {
        this.lineHotHyperLink = lineHotHyperLink;
    }

    public GisLayer getGisLayer() {
        return gisLayer;
    }

    public void setGisLayer(GisLayer gisLayer) {
        this.gisLayer = gisLayer;
    }

    public boolean isAutoNullValue() {
        return autoNullValue;
    }

    public void setAutoNullValue(boolean autoNullValue) {
        this.autoNullValue = autoNullValue;
    }

    public Color getNullValueColor() {
        return nullValueColor;
    }

    public void setNullValueColor(Color nullValueColor) {
        this.nullValueColor = nullValueColor;
    }

    public ConditionCollection getPointConditionCollection() {
        return pointConditionCollection;
    }

    public void setPointConditionCollection(ConditionCollection pointConditionCollection) {
        this.pointConditionCollection = pointConditionCollection;
    }

    public ConditionCollection getLineConditionCollection() {
        return lineConditionCollection;
    }

    public void setLineConditionCollection(ConditionCollection lineConditionCollection) {
        this.lineConditionCollection = lineConditionCollection;
    }

    public MapMarkerType getMapMarkerType() {
        return mapMarkerType;
    }

    public void setMapMarkerType(MapMarkerType mapMarkerType) {
        this.mapMarkerType = mapMarkerType;
    }

    public ViewCenter getViewCenter() {
        return viewCenter;
    }


    public void setViewCenter(ViewCenter viewCenter) {
        this.viewCenter = viewCenter;
    }


    public ZoomLevel getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(ZoomLevel zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    public String getGeoUrl() {
        return geoUrl;
    }

    public void setGeoUrl(String geoUrl) {
        this.geoUrl = geoUrl;
    }

    public MapType getMapType() {
        return mapType;
    }

    public void setMapType(MapType mapType) {
        this.mapType = mapType;
    }

    /**
     * New plots start as area maps.
     */
    public VanChartMapPlot() {
        this(MapType.AREA);
    }

    public VanChartMapPlot(MapType mapType) {
        this.mapType = mapType;
    }

    public MapMatchResult getMatchResult() {
        return matchResult;
    }

    /**
     * The index is not used: every series shares the one match result.
     */
    public MapMatchResult getMatchResult(int seriesIndex) {
        return getMatchResult();
    }

    public void setMatchResult(MapMatchResult matchResult) {
        this.matchResult = matchResult;
    }

    /**
     * 生成默认的Legend
     *
     * @return 返回Legend
     */
    @Override
    protected VanChartLegend initLegend() {
        // Map legends are range legends, which lets createLegendGlyph and extendLegend rely on the
        // range legend types.
        VanChartRangeLegend legend = new VanChartRangeLegend();
        legend.setBackground(ColorBackground.getInstance(Color.white));
        legend.setRoundRadius(ROUND_RADIUS);
        legend.setAlpha(LEGEND_ALPHA);
        legend.setShadow(false);
        return legend;
    }

    @Override
    public int getDetailType() {
        // Detail type is the ordinal of the map type, so the first declared MapType value gives 0.
        return this.getMapType().ordinal();
    }

    /**
     * 默认图标标题
     *
     * @return 默认标题
     */
    @Override
    public VanChartTitle getDefaultTitle() {
        // The title starts hidden, with a white background at 0.75 alpha.
        VanChartTitle title = new VanChartTitle();

        title.setTitleVisible(false);
        title.setAlpha(0.75f);
        title.setBackground(ColorBackground.getInstance(Color.white));

        return title;
    }

    /**
     * 提示框默认值
     *
     * @return 返回提示框
     */
    @Override
    public AttrTooltip getDefaultAttrTooltip() {
        // Line maps get their own default tooltip; every other type shares the general map
        // default.
        if (mapType == MapType.LINE) {
            return ConfigHelper.getLineMapDefaultTooltip();
        }

        return ConfigHelper.getMapDefaultTooltip();
    }

    /**
     * 生成一个新的默认提示框
     *
     * @return 返回一个新的默认提示框
     */
    @Override
    public AttrTooltip getDefaultRefreshAttrTooltip() {
        // Builds the refresh tooltip from scratch. The category slot is swapped for an area-name
        // format. Then the series, value, category and changed-value parts are all enabled, and
        // several series are shown together.
        AttrTooltip tooltip = new AttrTooltip();

        tooltip.getContent().setCategoryFormat(new AttrTooltipAreaNameFormat());
        tooltip.getContent().getSeriesFormat().setEnable(true);
        tooltip.getContent().getValueFormat().setEnable(true);
        tooltip.getContent().getCategoryFormat().setEnable(true);
        tooltip.getContent().getChangedValueFormat().setEnable(true);
        tooltip.setShowMutiSeries(true);

        return tooltip;
    }

    /**
     * @return 默认label
     */
    @Override
    public AttrLabel getDefaultAttrLabel() {
        return ConfigHelper.getMapDefaultLabel();
    }

    @Override
    protected void dealDataSeriesCustomCondition(VanChartDataSeries series, ConditionCollection conditionCollection) {
        // Series-level conditions that maps honour: alpha, background, marker and bubble.
        dealDataSeriesAttrAlphaCustomCondition(series, conditionCollection);
        dealDataSeriesAttrBackgroundCustomCondition(series, conditionCollection);
        dealDataSeriesAttrMarkerCustomCondition(series, conditionCollection);
        dealDataSeriesAttrBubbleCustomCondition(series, conditionCollection);
    }

    @Override
    protected void dealDataPointCustomCondition(VanChartDataPoint point, ConditionCollection conditionCollection, VanChartDataSeries currentSeries) {
        // Applies each point-level condition kind in turn. The curve and line-effect steps at the
        // end cast the point to VanChartMapDataPoint, which holds because createDataPoint returns
        // that type.
        dealDataPointAttrFloatColorCustomCondition(point, conditionCollection);
        dealDataPointAttrTooltipCustomCondition(point, conditionCollection);
        dealDataPointAttrLabelCustomCondition(point, conditionCollection);

        dealDataPointAttrBackgroundCustomCondition(point, conditionCollection);
        dealDataPointAttrAlphaCustomCondition(point, conditionCollection);
        dealDataPointAttrBorderWithAlphaCustomCondition(point, conditionCollection);

        dealDataPointAttrMarkerCustomCondition(point, conditionCollection);

        dealDataPointAttrBubbleCustomCondition(point, conditionCollection, currentSeries);
        dealDataPointAttrEffectCustomCondition(point, conditionCollection);

        dealDataPointAttrCurveCustomCondition(point, conditionCollection);
        dealDataPointAttrLineEffectCustomCondition(point, conditionCollection);
    }

    private void dealDataPointAttrLineEffectCustomCondition(VanChartDataPoint point, ConditionCollection conditionCollection) {
        // The effect from the matching condition is stored on the point as returned, so a point
        // that matches no condition ends up with whatever the lookup yields for "none".
        AttrLineEffect effect = (AttrLineEffect) conditionCollection.getCustomDataSeriesCondition(AttrLineEffect.class, point);

        VanChartMapDataPoint mapDataPoint = (VanChartMapDataPoint) point;
        mapDataPoint.setAttrLineEffect(effect);
    }

    private void dealDataPointAttrCurveCustomCondition(VanChartDataPoint point, ConditionCollection conditionCollection) {
        AttrCurve curve = (AttrCurve) conditionCollection.getCustomDataSeriesCondition(AttrCurve.class, point);

        VanChartMapDataPoint mapDataPoint = (VanChartMapDataPoint) point;
        mapDataPoint.setAttrCurve(curve);
    }

    private void dealDataPointAttrBorderWithAlphaCustomCondition(VanChartDataPoint point, ConditionCollection conditionCollection) {
        // The border with alpha from the matching condition replaces the point's border.
        point.setBorder((AttrBorderWithAlpha) conditionCollection.getCustomDataSeriesCondition(
                AttrBorderWithAlpha.class, point
        ));

    }

    /**
     * 新建地图的PlotGlyph
     *
     * @param data 新建PlotGlyph的数据
     * @return 新建的PlotGlyph
     */
    @Override
    public PlotGlyph createPlotGlyph(ChartData data) {
        // Layer hyperlinks and the line data processor are set first. install4PlotGlyph then
        // copies the rest of the map settings and lets the parent install the series.
        VanChartMapPlotGlyph plotGlyph = new VanChartMapPlotGlyph();

        plotGlyph.setAreaHotHyperLink(getAreaHotHyperLink());
        plotGlyph.setPointHotHyperLink(getPointHotHyperLink());
        plotGlyph.setLineHotHyperLink(getLineHotHyperLink());
        plotGlyph.setLineMapDataProcessor(getLineMapDataProcessor());

        install4PlotGlyph(plotGlyph, data);

        return plotGlyph;
    }

    @Override
    public NameJavaScriptGroup getHotHyperLink(String chartType) {
        // Resolves the layer key from the chart type string. Any key other than area, point or
        // line falls back to the point layer's links.
        MapLinkKeyType keyType = MapLinkKeyType.parse(chartType);
        switch (keyType) {
            case AREA: {
                return getAreaHotHyperLink();
            }
            case POINT: {
                return getPointHotHyperLink();
            }
            case LINE: {
                return getLineHotHyperLink();
            }
            default: {
                return getPointHotHyperLink();
            }
        }
    }

    @Override
    public VanChartLegendGlyph createLegendGlyph(PlotGlyph glyph) {
        VanChartLegendGlyph legendGlyph = super.createLegendGlyph(glyph);
        // Gives the map glyph a handle on the range legend glyph when both have the expected
        // types. Otherwise the legend is returned without that link.
        if (glyph instanceof VanChartMapPlotGlyph && legendGlyph instanceof VanChartRangeLegendGlyph) {
            ((VanChartMapPlotGlyph) glyph).setRangeLegendGlyph((VanChartRangeLegendGlyph) legendGlyph);
        }
        return legendGlyph;
    }

    /**
     * Copies every map setting to the glyph; the geo URL is paramUrl when dealFormula resolved
     * one, else geoUrl. The parent call comes after, so these settings are already in place when
     * series are added.
     */
    public void install4PlotGlyph(VanChartMapPlotGlyph plotGlyph, ChartData data) {
        // 地图类型
        plotGlyph.setMapType(getMapType());
        // geo地址
        plotGlyph.setGeoUrl(StringUtils.isEmpty(paramUrl) ? getGeoUrl() : paramUrl);
        plotGlyph.setGisLayer(getGisLayer());
        plotGlyph.setViewCenter(getViewCenter());
        plotGlyph.setZoomLevel(getZoomLevel());
        plotGlyph.setMapMarkerType(getMapMarkerType());
        plotGlyph.setNullValueColor(getNullValueColor());
        plotGlyph.setAutoNullValue(isAutoNullValue());
        plotGlyph.setPointConditionCollection(getPointConditionCollection());
        plotGlyph.setLineConditionCollection(getLineConditionCollection());

        super.install4PlotGlyph(plotGlyph, data);
        // Clears the sample-data flag raised by defaultChartData once the glyph is built.
        this.useDefaultChartData = false;
    }

    /**
     * Point and line maps both load the point geo JSON, and area maps load the area one. Any other
     * type, such as CUSTOM, loads the full geo JSON. The result may be null, which
     * addSeries2PlotGlyph checks.
     */
    private JSONMapper getGeoJSON(String geoURL) {
        switch (mapType) {
            case POINT:
                return CompatibleGEOJSONHelper.getPointGeoJSON(geoURL);
            case LINE:
                return CompatibleGEOJSONHelper.getPointGeoJSON(geoURL);
            case AREA:
                return CompatibleGEOJSONHelper.getAreaGeoJSON(geoURL);
            default:
                return CompatibleGEOJSONHelper.getGeoJSON(geoURL);
        }
    }

    @Override
    protected void addSeries2PlotGlyph(VanChartPlotGlyph glyph, ChartData data) {
        // Only custom map data can be split into layers; any other data adds no series at all.
        if (!(data instanceof VanChartCustomMapChartData)) {
            return;
        }
        // Reads the URL from the glyph because it already holds the parameter-resolved value set
        // in install4PlotGlyph.
        JSONMapper jsonMapper = this.getGeoJSON(((VanChartMapPlotGlyph) glyph).getGeoUrl());
        if (jsonMapper != null) {
            areaNameList = jsonMapper.calculateAreaNames();
        }
        VanChartCustomMapChartData customMapData = (VanChartCustomMapChartData) data;
        List areaNames = customMapData.getAreaSeriesNameList();
        int areaSize = areaNames == null ? 0 : areaNames.size();
        List pointNames = customMapData.getPointSeriesNameList();
        int pointSize = pointNames == null ? 0 : pointNames.size();
        List lineNames = customMapData.getLineSeriesNameList();
        int lineSize = lineNames == null ? 0 : lineNames.size();
        // One fill colour is made for each series across all layers, even for single-layer types,
        // so layers never share a colour index. Example: 2 area, 1 point and 3 line series give 6
        // colours. A CUSTOM map uses 0-1 for areas, 2 for the point and 3-5 for lines, while a
        // LINE map uses 0-2.
        int dividSize = areaSize + pointSize + lineSize;
        Color[] colors = ChartBaseUtils.createFillColorArray(this.getPlotFillStyle(), dividSize);
        // In custom maps, layers are added in the order area, point, line, so global series
        // indexes run across the layers in that order.
        switch (mapType) {
            case POINT:
                addPointMapSeries(customMapData, glyph, colors, 0);
                break;
            case LINE:
                addLineMapSeries(customMapData, glyph, colors, 0);
                break;
            case AREA:
                addAreaMapSeries(customMapData, glyph, colors);
                break;
            case CUSTOM:
                addAreaMapSeries(customMapData, glyph, colors);
                addPointMapSeries(customMapData, glyph, colors, areaSize);
                addLineMapSeries(customMapData, glyph, colors, areaSize + pointSize);
                break;
            default:
                break;
        }
    }

    private void addAreaMapSeries(VanChartCustomMapChartData customMapData, VanChartPlotGlyph plotGlyph, Color[] colors) {
        // Area series use the inherited condition collection, and whether it holds any conditions
        // is passed on to each series. The area index serves as both global series index and
        // colour index because areas always come first.
        ConditionCollection conditionCollection = this.getConditionCollection();
        boolean conditionCollectionHasCondition = conditionCollection.getConditionAttrSize() > 0;
        List seriesat = customMapData.getAreaSeriesNameList();
        int len = seriesat.size();
        Map<String, String> areaCustom = customMapData.getAreaCustom();
        for (int areaIndex = 0; areaIndex < len; areaIndex++) {
            Object mapAreaSeriesName = seriesat.get(areaIndex);
            String mapAreaName = Utils.objectToString(mapAreaSeriesName);
            List<MapAreaNameValue> areaValues = customMapData.getAreaSeries(mapAreaSeriesName);
            initDataSeries(areaCustom, AREA_MAP_CHART_TYPE, areaIndex, areaIndex, mapAreaName, colors[areaIndex], areaValues,
                    plotGlyph, conditionCollection, conditionCollectionHasCondition);
        }
    }

    private void addPointMapSeries(VanChartCustomMapChartData customMapData, VanChartPlotGlyph plotGlyph, Color[] colors, int offSetNum) {
        // Point series read the point condition collection. Before the loop, checkDefaultPointAttr
        // rewrites the default label and marker in the inherited collection. The series chart type
        // is the marker type's JSON string.
        ConditionCollection conditionCollection = this.getPointConditionCollection();
        boolean conditionCollectionHasCondition = conditionCollection.getConditionAttrSize() > 0;
        List seriesNames = customMapData.getPointSeriesNameList();
        int len = seriesNames.size();
        Map<String, String> pointCustom = customMapData.getPointCustom();
        checkDefaultPointAttr();

        String type = getPointMapChartType();
        for (int pointIndex = 0; pointIndex < len; pointIndex++) {
            Object mapPointSeriesName = seriesNames.get(pointIndex);
            String mapPointName = Utils.objectToString(mapPointSeriesName);
            List<MapAreaNameValue> pointValues = customMapData.getPointSeries(mapPointSeriesName);
            // Global series and colour index: with 2 area series ahead, point 0 gets index 2.
            int j = pointIndex + offSetNum;
            initDataSeries(pointCustom, type, j, pointIndex, mapPointName, colors[j], pointValues, plotGlyph, conditionCollection, conditionCollectionHasCondition);
        }
    }

    private void addLineMapSeries(VanChartCustomMapChartData customMapData, VanChartPlotGlyph plotGlyph, Color[] colors, int offSetNum) {
        // Works like the point builder but uses the line collection and LINE_MAP_CHART_TYPE; the
        // offset skips the area and point colours in custom maps.
        ConditionCollection conditionCollection = this.getLineConditionCollection();
        boolean conditionCollectionHasCondition = conditionCollection.getConditionAttrSize() > 0;

        List seriesat = customMapData.getLineSeriesNameList();
        int len = seriesat.size();
        Map<String, String> lineCustom = customMapData.getLineCustom();
        for (int lineIndex = 0; lineIndex < len; lineIndex++) {
            Object lineSeriesName = seriesat.get(lineIndex);
            String lineName = Utils.objectToString(lineSeriesName);
            List<MapAreaNameValue> lineValues = customMapData.getLineSeries(lineSeriesName);
            int j = lineIndex + offSetNum;
            initDataSeries(lineCustom, LINE_MAP_CHART_TYPE, j, lineIndex, lineName, colors[j], lineValues, plotGlyph, conditionCollection, conditionCollectionHasCondition);
        }
    }

    /**
     * Point series type string, taken from the marker type; subclasses may override it.
     */
    protected String getPointMapChartType() {
        return getMapMarkerType().getJSONString();
    }

    /**
     * Puts the point label of the default AttrMapLabel, or of a fresh one if none is stored, into
     * the default attribute in place of any generic AttrLabel. It then sets up the default marker.
     * This changes the inherited collection, not the point collection.
     */
    private void checkDefaultPointAttr() {
        ConditionAttr defaultAttr = getConditionCollection().getDefaultAttr();
        AttrMapLabel mapLabel = defaultAttr.getExisted(AttrMapLabel.class);
        if (mapLabel == null) {
            mapLabel = new AttrMapLabel();
        }
        AttrLabel label = defaultAttr.getExisted(AttrLabel.class);
        if (label != null) {
            defaultAttr.remove(label);
        }
        defaultAttr.addDataSeriesCondition(mapLabel.getPointLabel());
        checkDefaultPointMarker();
    }

    /**
     * DEFAULT and BUBBLE always replace the default marker with a new one. ANCHOR adds an
     * automatic marker only when none exists, so a marker already set is kept.
     */
    private void checkDefaultPointMarker() {
        switch (mapMarkerType) {
            case DEFAULT:
                // Image marker: no shape, with the point map image stretched by IMAGE_EXTEND to
                // ICON_WIDTH by ICON_HEIGHT.
                VanChartAttrMarker defaultMarker = createDefaultMarker();
                defaultMarker.setCommon(false);
                defaultMarker.setMarkerType(MarkerType.MARKER_NULL);
                ImageFileBackground imageFileBackground = new ImageFileBackground(ImageToJSONHelper.getPointMapImage());
                // 图片布局方式
                imageFileBackground.setLayout(Style.IMAGE_EXTEND);
                defaultMarker.setImageBackground(imageFileBackground);
                defaultMarker.setWidth(ICON_WIDTH);
                defaultMarker.setHeight(ICON_HEIGHT);
                break;
            case BUBBLE:
                createDefaultMarker().setMarkerType(MarkerType.MARKER_CIRCLE);
                break;
            case ANCHOR:
                ConditionAttr defaultAttr = getConditionCollection().getDefaultAttr();
                VanChartAttrMarker marker = defaultAttr.getExisted(VanChartAttrMarker.class);
                if (marker == null) {
                    marker = new VanChartAttrMarker();
                    marker.setCommon(false);
                    marker.setMarkerType(MarkerType.MARKER_AUTO);
                    defaultAttr.addDataSeriesCondition(marker);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Removes any existing marker from the default attribute, adds a new empty one and returns it,
     * so the caller configures the stored instance in place.
     */
    private VanChartAttrMarker createDefaultMarker() {
        ConditionAttr defaultAttr = getConditionCollection().getDefaultAttr();
        VanChartAttrMarker marker = defaultAttr.getExisted(VanChartAttrMarker.class);
        if (marker != null) {
            defaultAttr.remove(marker);
        }
        marker = new VanChartAttrMarker();
        defaultAttr.addDataSeriesCondition(marker);
        return marker;
    }

    /**
     * Builds one series. It adds the series to the glyph, records the layer's custom name map
     * under its type, sets type, name and colour and applies series attributes. Then it adds a
     * point for each value that passes isEffectivePoint. seriesIndex is the global index and
     * areaIndex the index within the layer; the latter is the one stored on each point.
     */
    private VanChartDataSeries initDataSeries(Map<String, String> customMap,
                                              String type,
                                              int seriesIndex,
                                              int areaIndex,
                                              String areaName,
                                              Color color,
                                              List<MapAreaNameValue> pointValues,
                                              VanChartPlotGlyph mapChartGlyph,
                                              ConditionCollection conditionCollection,
                                              boolean conditionCollectionHasCondition) {
        VanChartDataSeries dataSeries = createDataSeries(seriesIndex);
        mapChartGlyph.addSeries(dataSeries);

        ((VanChartMapPlotGlyph) mapChartGlyph).getCustomResult().put(type, customMap);

        // 系列的图表类型
        dataSeries.setChartType(type);
        dataSeries.setSeriesName(areaName);
        dataSeries.setDefaultColor(color);

        this.dealDataSeriesOtherAttr(dataSeries, conditionCollectionHasCondition, conditionCollection);
        // Maps each value's area name to a map area name, using areaNameList and the layer's
        // custom map. isEffectivePoint looks names up in this result.
        Map<String, String> matchResult = ChartGEOJSONHelper.matchAreaList(pointValues, areaNameList, customMap);

        for (MapAreaNameValue point : pointValues) {
            // Values that fail are dropped silently, so a series may end up with fewer points than
            // values, or with none.
            if (isEffectivePoint(point, matchResult, type)) {
                String useAreaName = Utils.objectToString(point.getAreaName());
                VanChartMapDataPoint dataPoint = createDataPoint();
                dataSeries.addDataPoint(dataPoint);
                dataPoint.setSeriesName(areaName);
                dataPoint.setSeriesIndex(areaIndex);

                initMapPointAreaNameAndValue(type, point, useAreaName, dataPoint);

                dealDataPointOtherAttr(dataPoint, conditionCollectionHasCondition, conditionCollection, color, dataSeries);
            }
        }

        return dataSeries;
    }

    /**
     * A value named by area is valid when its mapped name, and for lines also its mapped end name,
     * is in areaNameList. A value given by coordinates is valid when longitude and latitude, and
     * for lines the end pair, read as numbers. Example: longitude "118.8" with latitude "abc" is
     * dropped.
     */
    private boolean isEffectivePoint(MapAreaNameValue point, Map<String, String> customMap, String type) {
        boolean useAreaName = point.isUseAreaName();
        boolean effectivePoint;
        if (useAreaName) {
            String realAreaName = customMap.get(Utils.objectToString(point.getAreaName()));
            effectivePoint = areaNameList.contains(realAreaName);
            if (effectivePoint && ComparatorUtils.equals(type, LINE_MAP_CHART_TYPE)) {
                String realEndAreaName = customMap.get(Utils.objectToString(point.getEndAreaName()));
                effectivePoint = areaNameList.contains(realEndAreaName);
            }
        } else {
            effectivePoint = StableUtils.isNumber(Utils.objectToString(point.getLongitude()))
                    && StableUtils.isNumber(Utils.objectToString(point.getLatitude()));
            if (effectivePoint && ComparatorUtils.equals(type, LINE_MAP_CHART_TYPE)) {
                effectivePoint = StableUtils.isNumber(Utils.objectToString(point.getEndLongitude()))
                        && StableUtils.isNumber(Utils.objectToString(point.getEndLatitude()));
            }
        }
        return effectivePoint;
    }

    /**
     * Copies one raw value onto the data point as a new MapAreaNameValue. All four coordinates are
     * converted to double, and the raw value, end area name and useAreaName flag are kept. The
     * point is always marked as not null here, whatever the value holds.
     */
    protected void initMapPointAreaNameAndValue(String type, MapAreaNameValue tempDataPoint,
                                              String useAreaName, VanChartMapDataPoint dataPoint) {
        Object value = tempDataPoint.getValue();
        Object longitude = tempDataPoint.getLongitude();
        Object latitude = tempDataPoint.getLatitude();
        String endAreaName = Utils.objectToString(tempDataPoint.getEndAreaName());
        Object endLongitude = tempDataPoint.getEndLongitude();
        Object endLatitude = tempDataPoint.getEndLatitude();
        Number doubleLongitude = Utils.objectToNumber(longitude, false);
        Number doubleLatitude = Utils.objectToNumber(latitude, false);
        Number doubleEndLongitude = Utils.objectToNumber(endLongitude, false);
        Number doubleEndLatitude = Utils.objectToNumber(endLatitude, false);

        dataPoint.setValueIsNull(false);
        dataPoint.setChartType(type);

        MapAreaNameValue areaNameValue = new MapAreaNameValue(useAreaName,
                doubleLongitude.doubleValue(),
                doubleLatitude.doubleValue(),
                endAreaName,
                doubleEndLongitude.doubleValue(),
                doubleEndLatitude.doubleValue(),
                value,
                tempDataPoint.isUseAreaName());
        dataPoint.setMapAreaNameValue(areaNameValue);
    }

    /**
     * Override so that every point built by initDataSeries is a VanChartMapDataPoint, which the
     * curve and line-effect casts rely on.
     */
    @Override
    protected VanChartMapDataPoint createDataPoint() {
        return new VanChartMapDataPoint();
    }


    /**
     * Runs the processor over the parent's formulas and both layer collections, then resolves the
     * geo URL parameter. For a parameter URL, the path joined from the PARAM type string and the
     * parameter name is replaced by the evaluated result, and the JSON name is completed.
     * Otherwise paramUrl is cleared, so an earlier value is not reused.
     */
    @Override
    public void dealFormula(FormulaProcessor formulaProessor) {
        super.dealFormula(formulaProessor);
        if (pointConditionCollection != null) {
            pointConditionCollection.dealFormula(formulaProessor);
        }
        if (lineConditionCollection != null) {
            lineConditionCollection.dealFormula(formulaProessor);
        }
        // 处理 url 中的参数
        String geoUrl = getGeoUrl();
        if (CompatibleGEOJSONHelper.isParamURL(geoUrl)) {
            String paramName = ChartGEOJSONHelper.getPresentNameWithPath(geoUrl);
            BaseFormula formula = createParamFormula(paramName);
            formulaProessor.dealWith(formula);
            paramUrl = geoUrl.replace(StableUtils.pathJoin(new String[]{MapDataType.PARAM.getStringType(), paramName}),
                    Utils.objectToString(formula.getResult()));
            paramUrl = CompatibleGEOJSONHelper.completeJSONName(paramUrl);
        } else {
            paramUrl = "";
        }
    }

    /**
     * The parameter is evaluated as the formula "$" followed by its name; a parameter named area
     * gives "$area".
     */
    private BaseFormula createParamFormula(String paramName) {
        return BaseFormula.createFormulaBuilder().build("$" + paramName);
    }

    @Override
    public String getPlotID() {
        return VAN_CHART_MAP_ID;
    }


    /**
     * 是否接受此种图表退化
     *
     * @param clazz 待初始化的类
     * @return 是否允许
     */
    @Override
    public boolean accept(Class<? extends Plot> clazz) {
        // Accepts only this exact class, not subclasses.
        return ComparatorUtils.equals(clazz, VanChartMapPlot.class);
    }

    @Override
    public boolean matchPlotType(Plot plot) {
        return plot instanceof VanChartMapPlot;
    }

    /**
     * Returns one of four shared static sample data sets by map type; AREA and any unlisted type
     * get the area set. It also flags that sample data is in use until the next install4PlotGlyph.
     */
    @Override
    public ChartData defaultChartData() {
        this.useDefaultChartData = true;

        switch (mapType) {
            case POINT:
                return POINT_MAP_DATA;
            case LINE:
                return LINE_MAP_DATA;
            case CUSTOM:
                return CUSTOM_MAP_DATA;
            default:
                return AREA_MAP_DATA;
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Equality needs the parent's equality plus these map fields. areaNameList, paramUrl and
        // useDefaultChartData are not compared; they are derived during formula and series
        // handling.
        if (obj instanceof VanChartMapPlot && super.equals(obj)) {
            return ComparatorUtils.equals(((VanChartMapPlot) obj).getMapType(), getMapType())
                    && ComparatorUtils.equals(((VanChartMapPlot) obj).getGeoUrl(), getGeoUrl())
                    && ComparatorUtils.equals(((VanChartMapPlot) obj).getGisLayer(), getGisLayer())
                    && ComparatorUtils.equals(((VanChartMapPlot) obj).getZoomLevel(), getZoomLevel())
                    && ComparatorUtils.equals(((VanChartMapPlot) obj).getViewCenter(), getViewCenter())
                    && ComparatorUtils.equals(((VanChartMapPlot) obj).getMapMarkerType(), getMapMarkerType())
                    && ComparatorUtils.equals(((VanChartMapPlot) obj).getPointConditionCollection(), getPointConditionCollection())
                    && ComparatorUtils.equals(((VanChartMapPlot) obj).getLineConditionCollection(), getLineConditionCollection())
                    && ComparatorUtils.equals(((VanChartMapPlot) obj).isAutoNullValue(), isAutoNullValue())
                    && ComparatorUtils.equals(((VanChartMapPlot) obj).getNullValueColor(), getNullValueColor())
                    && ComparatorUtils.equals(((VanChartMapPlot) obj).getAreaHotHyperLink(), getAreaHotHyperLink())
                    && ComparatorUtils.equals(((VanChartMapPlot) obj).getPointHotHyperLink(), getPointHotHyperLink())
                    && ComparatorUtils.equals(((VanChartMapPlot) obj).getLineHotHyperLink(), getLineHotHyperLink())
                    && ComparatorUtils.equals(((VanChartMapPlot) obj).getLineMapDataProcessor(), getLineMapDataProcessor())
                    && ComparatorUtils.equals(((VanChartMapPlot) obj).getMatchResult(), getMatchResult());
        }
        return false;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // After the parent clone, mutable members are cloned so the copy can be edited on its own.
        // Enums, the colour and the URL string are shared. Hyperlink groups and the match result
        // are cloned only when non-null, while the layer, view centre, both collections and the
        // processor must be non-null.
        VanChartMapPlot newCreate = (VanChartMapPlot) super.clone();

        newCreate.setMapType(getMapType());

        newCreate.setGeoUrl(getGeoUrl());

        newCreate.setGisLayer((GisLayer) getGisLayer().clone());

        newCreate.setZoomLevel(getZoomLevel());
        newCreate.setViewCenter((ViewCenter) getViewCenter().clone());

        newCreate.setMapMarkerType(getMapMarkerType());
        newCreate.setPointConditionCollection((ConditionCollection) getPointConditionCollection().clone());
        newCreate.setLineConditionCollection((ConditionCollection) getLineConditionCollection().clone());

        newCreate.setAutoNullValue(isAutoNullValue());
        newCreate.setNullValueColor(getNullValueColor());

        if (getAreaHotHyperLink() != null) {
            newCreate.setAreaHotHyperLink((NameJavaScriptGroup) getAreaHotHyperLink().clone());
        }
        if (getPointHotHyperLink() != null) {
            newCreate.setPointHotHyperLink((NameJavaScriptGroup) getPointHotHyperLink().clone());
        }
        if (getLineHotHyperLink() != null) {
            newCreate.setLineHotHyperLink((NameJavaScriptGroup) getLineHotHyperLink().clone());
        }
        newCreate.setLineMapDataProcessor((DataProcessor) getLineMapDataProcessor().clone());
        if (getMatchResult() != null) {
            newCreate.setMatchResult((MapMatchResult) getMatchResult().clone());
        }
        return newCreate;
    }

    /**
     * Replaces every occurrence of "resources" in the URL with "assets", so a saved path using the
     * first folder name is read with the second.
     */
    private void checkGEOUrl() {
        setGeoUrl(getGeoUrl().replace("resources", "assets"));
    }

    @Override
    protected void readPlotXML(XMLableReader reader) {
        super.readPlotXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("VanChartMapPlotAttr")) {
                // Missing attributes fall back to an empty map type string, an empty URL, zoom 0,
                // false and a null colour.
                this.setMapType(MapType.parse(reader.getAttrAsString("mapType", StringUtils.EMPTY)));
                this.setGeoUrl(reader.getAttrAsString("geourl", StringUtils.EMPTY));
                this.checkGEOUrl();
                // Zoom is saved as an ordinal and read back by parseInt, so the order of ZoomLevel
                // must stay stable.
                this.setZoomLevel(ZoomLevel.parseInt(reader.getAttrAsInt("zoomlevel", 0)));
                // Newer files carry markerTypeKey; readCompatibleMarkerType falls back to the old
                // mapmarkertype index when it is absent.
                readCompatibleMarkerType(reader);
                this.setAutoNullValue(reader.getAttrAsBoolean("autoNullValue", false));
                this.setNullValueColor(reader.getAttrAsColor("nullvaluecolor", null));

            }  else if (tagName.equals("GisLayer")) {
                setGisLayer((GisLayer) reader.readXMLObject(new GisLayer()));
            } else if (tagName.equals("ViewCenter")) {
                setViewCenter((ViewCenter) reader.readXMLObject(new ViewCenter()));
            } else if (tagName.equals("pointConditionCollection")) {
                setPointConditionCollection(readConditionCollection(reader));
            } else if (tagName.equals("lineConditionCollection")) {
                setLineConditionCollection(readConditionCollection(reader));
            } else if (tagName.equals("pointHotHyperLink")) {
                setPointHotHyperLink(readHotHyperLink(reader));
            } else if (tagName.equals("lineHotHyperLink")) {
                setLineHotHyperLink(readHotHyperLink(reader));
            } else if (tagName.equals("areaHotHyperLink")) {
                setAreaHotHyperLink(readHotHyperLink(reader));
            } else if (tagName.equals("lineMapDataProcessor")) {
                // The processor sits inside a wrapper element; the readable acts on the wrapper's
                // child node.
                reader.readXMLObject(new XMLReadable() {
                    @Override
                    public void readXML(XMLableReader childReader) {
                        if (childReader.isChildNode()) {
                            setLineMapDataProcessor((DataProcessor) GeneralXMLTools.readXMLable(reader));
                        }
                    }
                });
            } else if (tagName.equals("matchResult")) {
                setMatchResult((MapMatchResult) reader.readXMLObject(new MapMatchResult()));
            }
        }
    }

    /**
     * Prefers the marker key, defaulting to ANCHOR's key. Without it, the old ordinal is decoded,
     * defaulting to DEFAULT's ordinal. writeXML writes both attributes, so files it writes take
     * the first path.
     */
    private void readCompatibleMarkerType(XMLableReader reader) {
        if (reader.getAttrs().containsKey("markerTypeKey")) {
            setMapMarkerType(MapMarkerType.parseMarkerKey(reader.getAttrAsString("markerTypeKey", MapMarkerType.ANCHOR.getMarkerKey())));
        } else {
            setMapMarkerType(MapMarkerType.parseOldOrdinal(reader.getAttrAsInt("mapmarkertype", MapMarkerType.DEFAULT.ordinal())));
        }
    }

    /**
     * A single saved hyperlink group is assigned to the layer of the current type. A CUSTOM map
     * gives the same group instance to all three layers, so a change to that object shows in each
     * layer until one is replaced.
     */
    @Override
    protected void readJavaScriptGroupXML(XMLableReader reader) {
        NameJavaScriptGroup group = (NameJavaScriptGroup) reader.readXMLObject(new NameJavaScriptGroup());
        if (getAllLayersMapType().equals(MapType.POINT)) {
            setPointHotHyperLink(group);
        } else if (getAllLayersMapType().equals(MapType.LINE)) {
            setLineHotHyperLink(group);
        } else if (getAllLayersMapType().equals(MapType.AREA)) {
            setAreaHotHyperLink(group);
        } else if (getAllLayersMapType().equals(MapType.CUSTOM)) {
            setPointHotHyperLink(group);
            setLineHotHyperLink(group);
            setAreaHotHyperLink(group);
        }
    }

    /**
     * The one-element array lets the anonymous reader hand its result back. It stays null if the
     * wrapper has no child node.
     */
    private NameJavaScriptGroup readHotHyperLink(XMLableReader reader) {
        final NameJavaScriptGroup[] res = new NameJavaScriptGroup[1];
        reader.readXMLObject(new XMLReadable() {
            @Override
            public void readXML(XMLableReader reader) {
                if (reader.isChildNode()) {
                    res[0] = (NameJavaScriptGroup) reader.readXMLObject(new NameJavaScriptGroup());
                }
            }
        });
        return res[0];
    }

    /**
     * Reads a wrapped condition collection the same way, then runs compatibleWithOldConditionAttr
     * on every condition attribute in it. Null comes back when the wrapper has no child.
     */
    private ConditionCollection readConditionCollection(XMLableReader reader) {
        final ConditionCollection[] res = new ConditionCollection[1];
        reader.readXMLObject(new XMLReadable() {
            @Override
            public void readXML(XMLableReader reader) {
                if (reader.isChildNode()) {
                    res[0] = (ConditionCollection) reader.readXMLObject(new ConditionCollection());
                }
            }
        });
        ConditionCollection collection = res[0];
        // 为了兼容旧版的，需要判断条件图表属性中mapTooltip和mapLabel的paramsEnabled属性
        if (collection != null) {
            ConditionAttr[] conditionAttrs = collection.getAllConditionAttrList();
            for (ConditionAttr conditionAttr : conditionAttrs) {
                compatibleWithOldConditionAttr(conditionAttr);
            }
        }
        return collection;
    }

    /**
     * 为了兼容旧版的，需要判断条件图表属性中mapTooltip和mapLabel的paramsEnabled属性
     */
    @Override
    protected void compatibleWithOldCollection() {
        // For every condition attribute in the main collection, the existing map tooltips of all
        // three layers and the area and point labels are passed, with fresh default counterparts,
        // to updateRichTextParamsEnabled. A new AttrMapTooltip and AttrMapLabel are built for each
        // attribute as that reference.
        super.compatibleWithOldCollection();
        for (ConditionAttr conditionAttr : getConditionCollection().getAllConditionAttrList()) {
            AttrMapTooltip mapTooltip = conditionAttr.getExisted(AttrMapTooltip.class);
            AttrMapLabel mapLabel = conditionAttr.getExisted(AttrMapLabel.class);
            // 这两样在条件图表属性中默认有
            AttrMapTooltip mapTooltipNew = new AttrMapTooltip();
            AttrMapLabel mapLabelNew = new AttrMapLabel();
            if (mapTooltip != null) {
                // 更新地图区域提示框
                updateMapTooltipRichTextParamsEnabled(mapTooltip.getAreaTooltip(), mapTooltipNew.getAreaTooltip());
                // 更新地图点提示框
                updateMapTooltipRichTextParamsEnabled(mapTooltip.getPointTooltip(), mapTooltipNew.getPointTooltip());
                // 更新地图线提示框
                updateMapTooltipRichTextParamsEnabled(mapTooltip.getLineTooltip(), mapTooltipNew.getLineTooltip());
            }
            if (mapLabel != null) {
                // 地图区域标签
                updateMapLabelRichTextParamsEnabled(mapLabel.getAreaLabel(), mapLabelNew.getAreaLabel());
                // 地图点标签
                updateMapLabelRichTextParamsEnabled(mapLabel.getPointLabel(), mapLabelNew.getPointLabel());
            }
        }
    }

    /**
     * Null on either side skips the update.
     */
    private void updateMapTooltipRichTextParamsEnabled(AttrTooltip oldTooltip, AttrTooltip newTooltip) {
        if (oldTooltip == null || newTooltip == null) {
            return;
        }
        updateRichTextParamsEnabled(oldTooltip.getContent(), newTooltip.getContent());
    }

    /**
     * Besides the params update, the old label content is set to centre alignment. A null content
     * skips only that step.
     */
    private void updateMapLabelRichTextParamsEnabled(AttrLabel oldLabel, AttrLabel newLabel) {
        if (oldLabel == null || newLabel == null) {
            return;
        }
        AttrTooltipContent oldContent = oldLabel.getContent();
        updateRichTextParamsEnabled(oldContent, newLabel.getContent());
        // 地图组件标签默认居中对齐
        if (oldContent != null) {
            oldContent.setRichTextAlign(TextAlign.CENTER);
        }
    }

    /**
     * After the parent output, writes the attribute tag, then the hyperlink, processor, layer,
     * view centre, collection and match-result elements. Null links, processor, match result and
     * colour are left out. On read, absent elements leave their fields untouched, except the
     * colour, which reads back as null.
     */
    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        writer.startTAG("VanChartMapPlotAttr")
                .attr("mapType", getMapType().getStringType())
                .attr("geourl", getGeoUrl())
                .attr("zoomlevel", getZoomLevel().ordinal())
                .attr("mapmarkertype", getMapMarkerType().getCompatibleIndex())
                .attr("markerTypeKey", getMapMarkerType().getMarkerKey())
                .attr("autoNullValue", isAutoNullValue());
        if (nullValueColor != null) {
            // The colour is saved as its packed RGB int, and getAttrAsColor reads it back.
            writer.attr("nullvaluecolor", nullValueColor.getRGB());
        }
        writer.end();
        if (pointHotHyperLink != null) {
            writer.startTAG("pointHotHyperLink");
            pointHotHyperLink.writeXML(writer);
            writer.end();
        }
        if (areaHotHyperLink != null) {
            writer.startTAG("areaHotHyperLink");
            areaHotHyperLink.writeXML(writer);
            writer.end();
        }
        if (lineHotHyperLink != null) {
            writer.startTAG("lineHotHyperLink");
            lineHotHyperLink.writeXML(writer);
            writer.end();
        }
        if (lineMapDataProcessor != null) {
            writer.startTAG("lineMapDataProcessor");
            GeneralXMLTools.writeXMLable(writer, lineMapDataProcessor, "DataProcessor");
            writer.end();
        }

        // The GIS layer, view centre and both condition collections are written unconditionally,
        // so they must be non-null here.
        gisLayer.writeXML(writer);
        viewCenter.writeXML(writer);

        writer.startTAG("pointConditionCollection");
        pointConditionCollection.writeXML(writer);
        writer.end();

        writer.startTAG("lineConditionCollection");
        lineConditionCollection.writeXML(writer);
        writer.end();

        if (matchResult != null) {
            writer.startTAG("matchResult");
            matchResult.writeXML(writer);
            writer.end();
        }

    }

    @Override
    public boolean isHaveAxis() {
        return false;
    }

    /**
     * 是否支持绘图区背景
     *
     * @return 支持则返回true
     */
    @Override
    public boolean isSupportPlotBackground() {
        return false;
    }

    /**
     * Only line maps refuse series-type tooltips.
     */
    @Override
    public boolean isSupportTooltipSeriesType() {
        switch (mapType) {
            case LINE:
                return false;
            default:
                break;
        }
        return true;
    }

    /**
     * Type used when an old single hyperlink group is assigned in readJavaScriptGroupXML; here it
     * is simply the map type.
     */
    public MapType getAllLayersMapType() {
        return mapType;
    }

    @Override
    public boolean isSupportZoomDirection() {
        return true;
    }

    /**
     * Default base layer style: GREY for line maps, WHITE_SMOKE for every other type.
     */
    public GaoDeGisType getDefaultGisLayerType() {
        MapType mapType = getMapType();
        switch (mapType) {
            case LINE:
                return GaoDeGisType.GREY;
            default:
                return GaoDeGisType.WHITE_SMOKE;
        }
    }

    /**
     * The plot is invalid when CompatibleGEOJSONHelper reports its saved geo URL as deprecated.
     */
    @Override
    public boolean isValidPlot() {
        return !CompatibleGEOJSONHelper.isDeprecated(getGeoUrl());
    }

    /**
     * Line maps expose the line hyperlink parameter set; every other type gets the general map
     * set.
     */
    @Override
    public HyperLinkPara[] hyperLinkParas() {
        return getMapType() == MapType.LINE ? HyperLinkParaHelper.LINE_MAP: HyperLinkParaHelper.MAP;
    }

    @Override
    public HashMap<String, BaseFormula> getHyperLinkEditorMap() {
        return getHyperLinkEditorMap(getMapType());
    }

    /**
     * Builds the hyperlink editor entries, localized label to formula, in insertion order. Line
     * maps start with the start and end area names, other types with the area name, and then all
     * add series and value. Example: AREA gives 3 entries and LINE gives 4. The map is a
     * LinkedHashMap, which extends HashMap, so the cast on return holds and the order is kept.
     */
    public static HashMap<String, BaseFormula> getHyperLinkEditorMap(MapType mapType) {
        FormulaBuilder builder = BaseFormula.createFormulaBuilder();
        Map<String, BaseFormula> defaultHyperLinkEditMap = new LinkedHashMap<String, BaseFormula>();
        if (mapType == MapType.LINE) {
            defaultHyperLinkEditMap.put(Inter.getLocText("Fine-Engine_Chart_Start_Point"), builder.build("START_AREA_NAME"));
            defaultHyperLinkEditMap.put(Inter.getLocText("Fine-Engine_Chart_End_Point"), builder.build("END_AREA_NAME"));
        } else {
            defaultHyperLinkEditMap.put(Inter.getLocText("Fine-Engine_Chart_Area_Name"), builder.build("AREA_NAME"));
        }
        defaultHyperLinkEditMap.put(Inter.getLocText("Fine-Engine_Chart_Series_Name"), builder.build("SERIES"));
        defaultHyperLinkEditMap.put(Inter.getLocText("Fine-Engine_Chart_Series_Value"), builder.build("VALUE"));
        return (HashMap<String, BaseFormula>) defaultHyperLinkEditMap;
    }

    /**
     * Line maps also count an enabled line effect as an effect.
     */
    @Override
    protected boolean hasEffect(ConditionAttr conditionAttr) {
        if (getMapType() == MapType.LINE) {
            return super.hasEffect(conditionAttr) || hasLineEffect(conditionAttr);
        }
        return super.hasEffect(conditionAttr);
    }

    private boolean hasLineEffect(ConditionAttr attr) {
        AttrLineEffect attrLineEffect = attr.getExisted(AttrLineEffect.class);
        return attrLineEffect != null && attrLineEffect.isEnabled();
    }

    @Override
    public void addAttributeConfig(JSONObject js, ChartWebParaProvider reportContext, ChartDataDefinitionProvider dataProvider) {
        super.addAttributeConfig(js, reportContext, dataProvider);
    }

    private void createMapLayerAttributeConfig(ChartWebParaProvider reportContext, ZoomAttribute zoomAttribute) {
        JSONObject js = new JSONObject();
        if (GEOJSONUtils.isImage(getGeoUrl())) {
            js.put("type", "image");
            js.put("url", reportContext.getAttachUrl(GEOJSONHelper.getInstance().getGeoJSON(getGeoUrl()).getEmbID()));
        } else {
            this.getGisLayer().addAttributeConfig(js, reportContext);
        }
        String layerName = this.getGisLayer().getLayerName();
        if (ComparatorUtils.equals(layerName, InterProviderFactory.getProvider().getLocText("Fine-Engine_Chart_Layer_Blue"))) {
            js.put("minZoom", MIN_ZOOM);
            js.put("maxZoom", BLUE_MAX_ZOOM);
        } else if (ComparatorUtils.equals(layerName, InterProviderFactory.getProvider().getLocText("Fine-Engine_Chart_Layer_GaoDe"))) {
            js.put("minZoom", GAODE_MIN_ZOOM);
            js.put("maxZoom", MAX_ZOOM);
        }else {
            js.put("minZoom", MIN_ZOOM);
            js.put("maxZoom", MAX_ZOOM);
        }
        if (zoomAttribute != null) {
            js.put("zoomControl", zoomAttribute.isMapZoomWidget() && ToJSONUtils.isSupportDynamicChart());
            js.put("zoom", zoomAttribute.isGestureZoom() && ToJSONUtils.isSupportDynamicChart());
            js.put("zoomInTitle", Inter.getLocText("Fine-Engine_Chart_Zoom_In"));
            js.put("zoomOutTitle", Inter.getLocText("Fine-Engine_Chart_Zoom_Out"));
        }
    }

    /**
     * Emits one JSON entry per layer. Nothing is emitted without a data provider or inside the
     * designer. CUSTOM and any other unlisted type fall to the default branch and add area, point
     * and line entries in that order.
     */
    @Override
    public void addMarkAttrConfig(JSONArray markAttr, ChartWebParaProvider reportContext, ChartDataDefinitionProvider dataProvider) throws JSONException {
        if (dataProvider == null) {
            return;
        }
        if (reportContext.isChartInDesigner()) {
            return;
        }
        MapType mapType = getMapType();
        switch (mapType) {
            case POINT:
                addPointMapMarkAttributeConfig(markAttr, reportContext, dataProvider);
                break;
            case LINE:
                addLineMapMarkAttributeConfig(markAttr, reportContext, dataProvider);
                break;
            case AREA:
                addAreaMapMarkAttributeConfig(markAttr, reportContext, dataProvider);
                break;
            default:
                addAreaMapMarkAttributeConfig(markAttr, reportContext, dataProvider);
                addPointMapMarkAttributeConfig(markAttr, reportContext, dataProvider);
                addLineMapMarkAttributeConfig(markAttr, reportContext, dataProvider);
                break;
        }
    }

    /**
     * No series condition classes are reported for maps.
     */
    @Override
    protected Class[] getSeriesConditionClasses() {
        return new Class[0];
    }

    protected void addPointMapMarkAttributeConfig(JSONArray markAttr, ChartWebParaProvider reportContext,
                        ChartDataDefinitionProvider dataProvider) throws JSONException {
        // Point entries carry marker, alpha and effect attributes.
        createMarkJSON(markAttr, reportContext, dataProvider, MapType.POINT, VanChartAttrMarker.class, AttrAlpha.class, AttrEffect.class);
    }

    protected void addAreaMapMarkAttributeConfig(JSONArray markAttr, ChartWebParaProvider reportContext,
                               ChartDataDefinitionProvider dataProvider) throws JSONException {
        // Area entries carry border and alpha attributes, and then the null-value colour as a
        // string; createMarkJSON returns the object so it can be added.
        JSONObject js =  createMarkJSON(markAttr, reportContext, dataProvider, MapType.AREA,  AttrBorderWithAlpha.class, AttrAlpha.class);
        js.put("nullColor", ToJSONUtils.getStringColor(this.getNullValueColor()));
    }

    private void addLineMapMarkAttributeConfig(JSONArray markAttr, ChartWebParaProvider reportContext,
                                               ChartDataDefinitionProvider dataProvider) throws JSONException {
        // Line entries carry curve and line-effect attributes.
        createMarkJSON(markAttr, reportContext, dataProvider, MapType.LINE, AttrCurve.class, AttrLineEffect.class);
    }

    /**
     * Each entry carries the layer type name, the listed attribute classes taken from the default
     * condition attribute, the layer's label and tooltip, and its data. It is appended to markAttr
     * before being returned.
     */
    private JSONObject createMarkJSON(JSONArray markAttr, ChartWebParaProvider reportContext, ChartDataDefinitionProvider dataProvider, MapType type, Class... cls) {
        JSONObject js = new JSONObject();
        js.put("type", MapType.getMapTypeName(type));
        ToJSONHelper.addSeriesAttributeConfig(getConditionCollection().getDefaultAttr(), js, reportContext, cls);
        addLabelAndTooltip(type, reportContext, js);
        addJSONAboutData(dataProvider, js, type, reportContext);
        markAttr.put(js);
        return js;
    }

    /**
     * Picks the label and tooltip for the layer from the default AttrMapLabel and AttrMapTooltip,
     * passing null where an attribute is missing. Line layers get only a tooltip, and any type
     * other than point, line or area adds nothing.
     */
    private void addLabelAndTooltip(MapType type, ChartWebParaProvider reportContext, JSONObject js) {
        AttrMapLabel mapLabel = getConditionCollection().getDefaultAttr().getExisted(AttrMapLabel.class);
        AttrMapTooltip mapTooltip = getConditionCollection().getDefaultAttr().getExisted(AttrMapTooltip.class);
        AttrLabel pointLabel = null;
        AttrLabel areaLabel = null;
        if (mapLabel != null) {
            pointLabel = mapLabel.getPointLabel();
            areaLabel = mapLabel.getAreaLabel();
        }
        AttrTooltip pointTooltip = null;
        AttrTooltip areaTooltip = null;
        AttrTooltip lineTooltip = null;
        if (mapTooltip != null) {
            pointTooltip = mapTooltip.getPointTooltip();
            areaTooltip = mapTooltip.getAreaTooltip();
            lineTooltip = mapTooltip.getLineTooltip();
        }
        switch (type) {
            case POINT:
                ToJSONHelper.addSeriesAttributeConfig(js, reportContext, pointLabel, pointTooltip);
                break;
            case LINE:
                ToJSONHelper.addSeriesAttributeConfig(js, reportContext, lineTooltip);
                break;
            case AREA:
                ToJSONHelper.addSeriesAttributeConfig(js, reportContext, areaLabel, areaTooltip);
                break;
            default:
                break;
        }
    }

    /**
     * Data for the layer is processed with that layer's condition collection, with area and other
     * types using the inherited one, by handing a MapDataResultProcessor to the provider.
     */
    protected void addJSONAboutData(ChartDataDefinitionProvider dataProvider, JSONObject js, MapType type,
                                    ChartWebParaProvider reportContext) {
        ConditionCollection conditionCollection = null;
        switch (type) {
            case POINT:
                conditionCollection = getPointConditionCollection();
                break;
            case LINE:
                conditionCollection = getLineConditionCollection();
                break;
            default:
                conditionCollection = getConditionCollection();
                break;
        }
        dataProvider.result(new MapDataResultProcessor(js, type, conditionCollection, reportContext));
    }

    /**
     * Reports the point label config for point maps and the area label config for area and custom
     * maps. Line maps, and a missing AttrMapLabel, give an empty LabelConfig.
     */
    @Override
    public LabelConfig getBuryingPointLabelConfig() {

        //获取label的内容和颜色等配置
        AttrMapLabel attrMapLabel = getBuryingPointCondition().getDefaultAttr().getExistedClass(AttrMapLabel.class);
        if (attrMapLabel == null) {
            return new LabelConfig();
        }

        switch (getMapType()) {
            case POINT:
                return attrMapLabel.getPointLabel().getBuryingPointLabelConfig();
            case AREA:
            case CUSTOM:
                return attrMapLabel.getAreaLabel().getBuryingPointLabelConfig();
        }
        return new LabelConfig();
    }

    /**
     * Same mapping for tooltips, except that line maps report their own line tooltip.
     */
    @Override
    public TooltipConfig getBuryingPointTooltipConfig() {
        AttrMapTooltip attrMapTooltip = getBuryingPointCondition().getDefaultAttr().getExistedClass(AttrMapTooltip.class);
        if (attrMapTooltip == null) {
            return new TooltipConfig();
        }
        switch (getMapType()) {
            case POINT:
                return attrMapTooltip.getPointTooltip().getBuryingPointTooltipConfig();
            case LINE:
                return attrMapTooltip.getLineTooltip().getBuryingPointTooltipConfig();
            case AREA:
            case CUSTOM:
                return attrMapTooltip.getAreaTooltip().getBuryingPointTooltipConfig();
        }
        return new TooltipConfig();
    }

    /**
     * A custom map with per-layer links counts the links across all three groups; 2 area, 0 line
     * and 1 point link give 3. In other cases it counts the group that getHotHyperLink picks, or 0
     * when that is null.
     */
    @Override
    public int getHyperlinkCount() {
        if (getMapType() == MapType.CUSTOM && useDiffHyperLink()) {
            int hyperLinkCount = 0;
            if (areaHotHyperLink != null) {
                hyperLinkCount += areaHotHyperLink.size();
            }
            if (lineHotHyperLink != null) {
                hyperLinkCount += lineHotHyperLink.size();
            }
            if (pointHotHyperLink != null) {
                hyperLinkCount += pointHotHyperLink.size();
            }
            return hyperLinkCount;
        }
        return getHotHyperLink() == null ? 0 : getHotHyperLink().size();
    }

    /**
     * Point and line maps count their own collection, custom maps sum all three collections, and
     * area maps use the parent count.
     */
    @Override
    public int getConditionCount() {
        switch (getMapType()) {
            case POINT:
                return this.getPointConditionCollection().getConditionAttrSize();
            case LINE:
                return this.getLineConditionCollection().getConditionAttrSize();
            case CUSTOM:
                return getLineConditionCollection().getConditionAttrSize() + getPointConditionCollection().getConditionAttrSize()
                        + getConditionCollection().getConditionAttrSize();
        }
        return super.getConditionCount();
    }

    /**
     * Custom maps return the first non-empty effect period from the main, then point, then line
     * collection, or empty if none has one. Point and line maps read their own collection, and
     * area maps go through the parent.
     */
    @Override
    public String getEffectPeriod() {
        switch (getMapType()) {
            case POINT:
                return getAttrEffectPeriod(this.getPointConditionCollection());
            case LINE:
                return getAttrEffectPeriod(this.getLineConditionCollection());
            case CUSTOM:
                String superVal = super.getEffectPeriod();
                if (StringUtils.isNotEmpty(superVal)) {
                    return superVal;
                }
                superVal = getAttrEffectPeriod(this.getPointConditionCollection());
                if (StringUtils.isNotEmpty(superVal)) {
                    return superVal;
                }
                superVal = getAttrEffectPeriod(this.getLineConditionCollection());
                if (StringUtils.isNotEmpty(superVal)) {
                    return superVal;
                }
                return StringUtils.EMPTY;
        }
        return super.getEffectPeriod();
    }

    @Override
    public void extendAttribute(VanChart vanChart) {
        super.extendAttribute(vanChart);

        if (!(StringUtils.equals("VanChartHeatMapPlot", getPlotID()) || StringUtils.equals("VanChartHeatMapPlot", vanChart.getID()))) {

            return;
        }

    }

    @Override
    protected void extendLegend(VanChartPlot maybeSubPlot) {
        super.extendLegend(maybeSubPlot);

        // Unless this plot or the other is a heat map, copies the legend type and the gradual and
        // section settings from the other plot's legend. Both legends must be VanChartRangeLegend
        // for the casts to hold.
        if (!(StringUtils.equals("VanChartHeatMapPlot", getPlotID()) || StringUtils.equals("VanChartHeatMapPlot", maybeSubPlot.getPlotID()))) {
            VanChartRangeLegend otherLegend = (VanChartRangeLegend) maybeSubPlot.getLegend();
            VanChartRangeLegend thisLegend = (VanChartRangeLegend) getLegend();
            thisLegend.setLegendType(otherLegend.getLegendType());
            thisLegend.setGradualLegend(otherLegend.getGradualLegend());
            thisLegend.setSectionLegend(otherLegend.getSectionLegend());
        }

    }

    /**
     * Replaces this plot's default map label with the other plot's one. Nothing changes when the
     * other plot has none.
     */
    @Override
    protected void extendLabel(VanChartPlot maybeSubPlot) {
        AttrMapLabel attrMapLabel = maybeSubPlot.getConditionCollection().getDefaultAttr().getExisted(AttrMapLabel.class);
        if (attrMapLabel == null) {
            return;
        }
        ConditionAttr defaultAttr = this.getConditionCollection().getDefaultAttr();
        defaultAttr.remove(AttrMapLabel.class);
        defaultAttr.addDataSeriesCondition(attrMapLabel);
    }

    /**
     * Replaces the default map tooltip the same way; nothing changes when the other plot has none.
     */
    @Override
    protected void extendToolTip(VanChartPlot maybeSubPlot) {
        AttrMapTooltip attrMapTooltip = maybeSubPlot.getConditionCollection().getDefaultAttr().getExisted(AttrMapTooltip.class);
        if (attrMapTooltip == null) {
            return;
        }
        ConditionAttr defaultAttr = this.getConditionCollection().getDefaultAttr();
        defaultAttr.remove(AttrMapTooltip.class);
        defaultAttr.addDataSeriesCondition(attrMapTooltip);
    }

    /**
     * Left empty, so extending from another chart keeps this plot's zoom settings.
     */
    @Override
    protected void resetZoom(VanChart vanChart) {
    }

    /**
     * Marks the point and area labels of the default map label as using the predefined label font,
     * and adds each non-null one to the list.
     */
    @Override
    public void getLabelChartPreStyleProvider(List<ChartPreStyleProvider> list) {
        //地图图表标签样式
        AttrMapLabel mapLabel = getConditionCollection().getDefaultAttr().getExisted(AttrMapLabel.class);
        if (mapLabel != null) {
            AttrLabel pointLabel = mapLabel.getPointLabel();
            if (pointLabel != null) {
                pointLabel.getTextAttr().setPredefinedType(ChartPreDefinition.PredefinedType.LABEL_FONT);
                list.add(pointLabel);
            }
            AttrLabel areaLabel = mapLabel.getAreaLabel();
            if (areaLabel != null) {
                areaLabel.getTextAttr().setPredefinedType(ChartPreDefinition.PredefinedType.LABEL_FONT);
                list.add(areaLabel);
            }
        }
    }

    /**
     * Runs the pop-link style update on each layer's group in turn: area, point, line.
     */
    @Override
    public void updateChartPopLinkPreStyleProvider(String reportName) {
        updateChartPopLinkPreStyleProvider(reportName, getAreaHotHyperLink());
        updateChartPopLinkPreStyleProvider(reportName, getPointHotHyperLink());
        updateChartPopLinkPreStyleProvider(reportName, getLineHotHyperLink());
    }

    /**
     * Appends "_MAP" to the map type's string form.
     */
    @Override
    public String getDetailTypeName() {
        return getMapType().toString() + "_MAP";
    }

    @Override
    public MapConfig getBuryingPointMapConfig() {
        MapConfig mapConfig = new MapConfig();
        mapConfig.setMapGisLayer(getBuryingPointGisName());
        return mapConfig;
    }

    /**
     * Names the base layer for the burying point map config. It gives the style name of an API
     * layer, with "normal" for unlisted styles, "null" when there is no layer and "custom" for any
     * other layer type.
     */
    private String getBuryingPointGisName() {
        // mapConfig 的mapGisLayer
        if (gisLayer.getGisLayerType() == GISLayerType.GAO_DE_API) {
            switch (gisLayer.getGaoDeGisType()) {
                case DARK:
                    return "dark";
                case WHITE_SMOKE:
                    return  "whitesmoke";
                case FRESH:
                    return "fresh";
                case GREY:
                    return "grey";
                case MAC_ARON:
                    return "macaron";
                case BLUE:
                    return "blue";
                default:
                    return "normal";
            }
        } else if(gisLayer.getGisLayerType() == GISLayerType.LAYER_NULL) {
            return "null";
        }
        return "custom";
    }

    /**
     * Shared sample data sets, built once in the static block and returned by defaultChartData;
     * every plot receives these same instances.
     */
    private static VanChartCustomMapChartData AREA_MAP_DATA = new VanChartCustomMapChartData();
    private static VanChartCustomMapChartData POINT_MAP_DATA = new VanChartCustomMapChartData();
    private static VanChartCustomMapChartData CUSTOM_MAP_DATA = new VanChartCustomMapChartData();
    private static VanChartCustomMapChartData LINE_MAP_DATA = new VanChartCustomMapChartData();

    private static final String ID_MAP_VAN_CHART = "com.fr.vanchart.map";

    static {
        // Every sample series is named with the localized series label followed by "1".
        String seriesName = InterProviderFactory.getProvider().getLocText("Fine-Engine_Chart_Series") + "1";
        {
            // 区域地图图表数据
            List<MapAreaNameValue> areaValues = new ArrayList<MapAreaNameValue>();
            // Area samples are values named by area, with null coordinates and values 100 and 200.
            // Their names are looked up with Locale.CHINA, while the point and line samples use
            // the plain lookup.
            areaValues.add(new MapAreaNameValue(Inter.getLocText("Fine-Engine_Chart_JiangSu", Locale.CHINA), null, null,
                    100d, true));
            areaValues.add(new MapAreaNameValue(Inter.getLocText("Fine-Engine_Chart_XiZang", Locale.CHINA), null, null,
                    200d, true));
            VanChartMapChartData areaData = new VanChartMapChartData();
            areaData.addSeries(seriesName, areaValues);

            AREA_MAP_DATA.setAreaMapChartData(areaData);

        }

        {
            // 散点地图图表数据
            List<MapAreaNameValue> pointValues = new ArrayList<MapAreaNameValue>();
            // Point samples give coordinate pairs and have useAreaName false, so isEffectivePoint
            // checks their numbers instead of their names.
            pointValues.add(new MapAreaNameValue(Inter.getLocText("Fine-Engine_Chart_JiangSu"), 118.8586, 32.9150,
                    100d, false));
            pointValues.add(new MapAreaNameValue(Inter.getLocText("Fine-Engine_Chart_XiZang"), 87.8695, 31.6846,
                    200d, false));
            VanChartMapChartData pointData = new VanChartMapChartData();
            pointData.addSeries(seriesName, pointValues);

            POINT_MAP_DATA.setPointMapChartData(pointData);
        }

        {
            // 轨迹地图图表数据
            List<MapAreaNameValue> lineValues = new ArrayList<MapAreaNameValue>();
            // Line samples run from one sample place to the other and back, with values 100 and
            // 200, both given by coordinates.
            lineValues.add(new MapAreaNameValue(Inter.getLocText("Fine-Engine_Chart_JiangSu"), 118.8586, 32.9150,
                    Inter.getLocText("Fine-Engine_Chart_XiZang"), 87.8695, 31.6846, 100d, false));
            lineValues.add(new MapAreaNameValue(Inter.getLocText("Fine-Engine_Chart_XiZang"), 87.8695, 31.6846,
                    Inter.getLocText("Fine-Engine_Chart_JiangSu"), 118.8586, 32.9150, 200d, false));
            VanChartMapChartData lineData = new VanChartMapChartData();
            lineData.addSeries(seriesName, lineValues);

            LINE_MAP_DATA.setLineMapChartData(lineData);
        }

        {
            // 自定义地图图表数据
            List<MapAreaNameValue> areaValues = new ArrayList<MapAreaNameValue>();
            // The custom sample fills all three layers with copies of the area, point and line
            // samples above, so each layer is shown in a custom map.
            areaValues.add(new MapAreaNameValue(Inter.getLocText("Fine-Engine_Chart_JiangSu", Locale.CHINA), null, null,
                    100d, true));
            areaValues.add(new MapAreaNameValue(Inter.getLocText("Fine-Engine_Chart_XiZang", Locale.CHINA), null, null,
                    200d, true));
            VanChartMapChartData areaData = new VanChartMapChartData();
            areaData.addSeries(seriesName, areaValues);

            CUSTOM_MAP_DATA.setAreaMapChartData(areaData);

            List<MapAreaNameValue> pointValues = new ArrayList<MapAreaNameValue>();
            pointValues.add(new MapAreaNameValue(Inter.getLocText("Fine-Engine_Chart_JiangSu"), 118.8586, 32.9150,
                    100d, false));
            pointValues.add(new MapAreaNameValue(Inter.getLocText("Fine-Engine_Chart_XiZang"), 87.8695, 31.6846,
                    200d, false));
            VanChartMapChartData pointData = new VanChartMapChartData();
            pointData.addSeries(seriesName, pointValues);

            CUSTOM_MAP_DATA.setPointMapChartData(pointData);

            List<MapAreaNameValue> lineValues = new ArrayList<MapAreaNameValue>();
            VanChartMapChartData lineData = new VanChartMapChartData();
            lineValues.add(new MapAreaNameValue(Inter.getLocText("Fine-Engine_Chart_JiangSu"), 118.8586, 32.9150,
                    Inter.getLocText("Fine-Engine_Chart_XiZang"), 87.8695, 31.6846, 100d, false));
            lineValues.add(new MapAreaNameValue(Inter.getLocText("Fine-Engine_Chart_XiZang"), 87.8695, 31.6846,
                    Inter.getLocText("Fine-Engine_Chart_JiangSu"), 118.8586, 32.9150, 200d, false));
            lineData.addSeries(seriesName, lineValues);

            CUSTOM_MAP_DATA.setLineMapChartData(lineData);
        }
    }

}
