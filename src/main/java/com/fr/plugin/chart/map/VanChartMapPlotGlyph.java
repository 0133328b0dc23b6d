/*
 * Builds and serializes a map chart plot that can show areas, points and lines, covering label
 * placement, percent values, the value range for a range legend, and the JSON sent to the web
 * client. The default label, tooltip, marker alpha, border, effect, curve and line-effect
 * attributes are looked up lazily from the condition collection's default attribute and cached in
 * fields, so later reads return the cached objects. getPlotOptionsJSON splits the default map
 * label and tooltip into point, area and line parts, then addPointAreaAndLineMap2JSON picks a
 * point block by marker type, always adds the area block, and adds a line block only for LINE or
 * CUSTOM maps. addOtherJSON adds a "geo" object built from the geo URL, zoom settings, GIS layer,
 * zoom level, view center and custom mapping. addHyperlinkJSON emits the area, point and line
 * hyperlinks, with the point hyperlink written under three keys.
 */
package com.fr.plugin.chart.map;

import com.fr.base.Utils;
import com.fr.base.chart.chartdata.model.DataProcessor;
import com.fr.base.chart.chartdata.model.NormalDataModel;
import com.fr.chart.ChartWebPara;
import com.fr.chart.base.AttrBorder;
import com.fr.chart.base.ChartBaseUtils;
import com.fr.chart.chartglyph.ConditionCollection;
import com.fr.chart.chartglyph.DataPoint;
import com.fr.chart.chartglyph.DataSeries;
import com.fr.chart.chartglyph.PlotGlyph;
import com.fr.decision.webservice.v10.map.geojson.helper.GEOJSONUtils;
import com.fr.extended.chart.HyperLinkParaHelper;
import com.fr.extended.chart.ToHyperlinkJSONHelper;
import com.fr.general.ComparatorUtils;
import com.fr.general.Inter;
import com.fr.intelli.record.Focus;
import com.fr.intelli.record.Original;
import com.fr.js.NameJavaScriptGroup;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.ImageToJSONHelper;
import com.fr.plugin.chart.ToJSONHelper;
import com.fr.plugin.chart.ToJSONUtils;
import com.fr.plugin.chart.VanChartAttrHelper;
import com.fr.plugin.chart.base.AttrBorderWithAlpha;
import com.fr.plugin.chart.base.AttrEffect;
import com.fr.plugin.chart.base.AttrLabel;
import com.fr.plugin.chart.base.AttrMarkerAlpha;
import com.fr.plugin.chart.base.AttrTooltip;
import com.fr.plugin.chart.base.GisLayer;
import com.fr.plugin.chart.base.VanChartAttrMarker;
import com.fr.plugin.chart.base.VanChartZoom;
import com.fr.plugin.chart.base.ViewCenter;
import com.fr.plugin.chart.bubble.attr.VanChartAttrBubble;
import com.fr.plugin.chart.glyph.VanChartDataPoint;
import com.fr.plugin.chart.glyph.VanChartDataSeries;
import com.fr.plugin.chart.glyph.VanChartPlotGlyph;
import com.fr.plugin.chart.map.attr.AttrMapLabel;
import com.fr.plugin.chart.map.attr.AttrMapTooltip;
import com.fr.plugin.chart.map.line.condition.AttrCurve;
import com.fr.plugin.chart.map.line.condition.AttrLineEffect;
import com.fr.plugin.chart.range.PlotGlyphWithRangeLegendProvider;
import com.fr.plugin.chart.range.VanChartRangeLegendGlyph;
import com.fr.plugin.chart.type.MapLinkKeyType;
import com.fr.plugin.chart.type.MapMarkerType;
import com.fr.plugin.chart.type.MapType;
import com.fr.plugin.chart.type.ZoomLevel;
import com.fr.plugin.chart.vanchart.VanChartGlyph;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.stable.web.Repository;

import java.awt.Color;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@EnableMetrics
public class VanChartMapPlotGlyph extends VanChartPlotGlyph implements PlotGlyphWithRangeLegendProvider {

    private static final int UPDATE_TIMES = 3;
    private static final int INTERVAL_TIME = 1000;
    /**
     * Parsed into a two-number JSONArray for the "iconSize" of the default point icon in
     * addPointCommonJSON.
     */
    private static final String ICON_SIZE = "[18,56]";
    private static final int R = 6378137;
    private static final double MAX_LATITUDE = 85.0511287798;
    private static final double TILE_SIZE = 256;
    private static final double A = 2.495320233665337E-08;
    private static final double C = -2.495320233665337E-08;
    private static final double BD = 0.5;
    private static final double MAX_LNG = 180D;
    private static final int MAX_ZOOM = 18;
    private static final int MIN_ZOOM = 0;
    private static final int TIMES = 100;
    private static final int ROUND_HUNDRED = 100;
    
    /**
     * Decides the string getChartType reports, which record method recordWebPreview runs, and
     * whether a "lineMap" block is emitted.
     */
    private MapType mapType = MapType.AREA;
    /**
     * Passed to VanChartAttrHelper.getGEOJSONObject to build the "geo" object; when
     * GEOJSONUtils.isImage reports it as an image, the GIS layer and tile options are left out.
     */
    private String geoUrl;
    private GisLayer gisLayer = new GisLayer();
    /**
     * AUTO leaves "zoomLevel" out of the geo JSON; any other level writes its numeric level.
     */
    private ZoomLevel zoomLevel = ZoomLevel.AUTO;
    private ViewCenter viewCenter = new ViewCenter();
    /**
     * Chooses the point block: COMMON and IMAGE give "scatter", BUBBLE gives "bubble", ANCHOR and
     * DEFAULT give "pointMap".
     */
    private MapMarkerType mapMarkerType = MapMarkerType.DEFAULT;
    /**
     * When true, "nullColor" is written as "auto" and nullValueColor is ignored.
     */
    private boolean autoNullValue;
    private Color nullValueColor;
    /**
     * getCustomResult hands out this map itself, so callers fill it in place; its contents go
     * under "mapping" in the geo JSON.
     */
    private Map<String, Map<String, String>> customResult = new HashMap<>();

    /**
     * Hot hyperlinks by target; the point link is also written under the scatter and bubble keys
     * in addHyperlinkJSON.
     */
    private NameJavaScriptGroup areaHotHyperLink;
    private NameJavaScriptGroup pointHotHyperLink;
    private NameJavaScriptGroup lineHotHyperLink;


    /**
     * Extra condition collections whose image attachments are created after the base collection's
     * in createAllConditionImageAttach.
     */
    private ConditionCollection pointConditionCollection = new ConditionCollection();
    private ConditionCollection lineConditionCollection = new ConditionCollection();
    /**
     * Caches filled on first non-null lookup by the getters below; a null lookup is not stored, so
     * it repeats on the next call.
     */
    private AttrMapLabel defaultAttrMapLabel;
    private AttrMapTooltip defaultAttrMapTooltip;
    private AttrMarkerAlpha defaultPointMarkerAlpha;
    private AttrBorderWithAlpha defaultBorderWithAndAlpha;
    private AttrEffect defaultAttrEffect;
    private AttrCurve defaultAttrCurve;
    private AttrLineEffect defaultAttrLineEffect;

    /**
     * Range legend glyph set from outside; the range it shows is fed by getRangeMinAndMaxValue.
     */
    protected VanChartRangeLegendGlyph rangeLegendGlyph;

    //线图用的数据处理类
    private DataProcessor lineMapDataProcessor = new NormalDataModel();

    /**
     * Its mark decides the "large" flag of the lineMap block, separately from the main data
     * processor used for point blocks.
     */
    public DataProcessor getLineMapDataProcessor() {
        return lineMapDataProcessor;
    }

    public void setLineMapDataProcessor(DataProcessor lineMapDataProcessor) {
        this.lineMapDataProcessor = lineMapDataProcessor;
    }

    public NameJavaScriptGroup getAreaHotHyperLink() {
        return areaHotHyperLink;
    }

    public void setAreaHotHyperLink(NameJavaScriptGroup areaHotHyperLink) {
        this.areaHotHyperLink = areaHotHyperLink;
    }

    public NameJavaScriptGroup getPointHotHyperLink() {
        return pointHotHyperLink;
    }

    public void setPointHotHyperLink(NameJavaScriptGroup pointHotHyperLink) {
        this.pointHotHyperLink = pointHotHyperLink;
    }

    public NameJavaScriptGroup getLineHotHyperLink() {
        return lineHotHyperLink;
    }

    public void setLineHotHyperLink(NameJavaScriptGroup lineHotHyperLink) {
        this.lineHotHyperLink = lineHotHyperLink;
    }

    public void setPointConditionCollection(ConditionCollection pointConditionCollection) {
        this.pointConditionCollection = pointConditionCollection;
    }

    public void setLineConditionCollection(ConditionCollection lineConditionCollection) {
        this.lineConditionCollection = lineConditionCollection;
    }

    public void setRangeLegendGlyph(VanChartRangeLegendGlyph rangeLegendGlyph) {
        this.rangeLegendGlyph = rangeLegendGlyph;
    }

    public MapType getMapType() {
        return mapType;
    }
    /**
     * Lazy lookup of the map label in the default attribute; once cached, later changes to the
     * condition collection's default attribute are not seen here, and the same holds for the
     * getters that follow.
     */
    protected AttrMapLabel getDefaultAttrMapLabel() {
        if (defaultAttrMapLabel == null) {
            defaultAttrMapLabel = getConditionCollection().getDefaultAttr().getExisted(AttrMapLabel.class);
        }
        return defaultAttrMapLabel;
    }

    private AttrCurve getDefaultAttrCurve() {
        if (defaultAttrCurve == null) {
            defaultAttrCurve = getConditionCollection().getDefaultAttr().getExisted(AttrCurve.class);
        }
        return defaultAttrCurve;
    }

    private AttrLineEffect getDefaultAttrLineEffect() {
        if (defaultAttrLineEffect == null) {
            defaultAttrLineEffect = getConditionCollection().getDefaultAttr().getExisted(AttrLineEffect.class);
        }
        return defaultAttrLineEffect;
    }

    private AttrMapTooltip getDefaultAttrMapTooltip() {
        if (defaultAttrMapTooltip == null) {
            defaultAttrMapTooltip = getConditionCollection().getDefaultAttr().getExisted(AttrMapTooltip.class);
        }
        return defaultAttrMapTooltip;
    }

    private AttrMarkerAlpha getDefaultPointMarkerAlpha() {
        if (defaultPointMarkerAlpha == null) {
            defaultPointMarkerAlpha = getConditionCollection().getDefaultAttr().getExisted(AttrMarkerAlpha.class);
        }
        return defaultPointMarkerAlpha;
    }

    private AttrEffect getDefaultAttrEffect() {
        if (defaultAttrEffect == null) {
            defaultAttrEffect = getConditionCollection().getDefaultAttr().getExisted(AttrEffect.class);
        }
        return defaultAttrEffect;
    }

    private AttrBorderWithAlpha getDefaultBorderWithAndAlpha() {
        if (defaultBorderWithAndAlpha == null) {
            defaultBorderWithAndAlpha = getConditionCollection().getDefaultAttr().getExisted(AttrBorderWithAlpha.class);
        }
        return defaultBorderWithAndAlpha;
    }

    /**
     * Routes the base class's border lookup to the alpha-aware border, so both the border and
     * "borderOpacity" come from one object.
     */
    @Override
    protected AttrBorder getDefaultAttrBorder() {
        return getDefaultBorderWithAndAlpha();
    }

    /**
     * Matches the series chart type against "areaMap", the same string getChartType gives for
     * AREA, CUSTOM and unmatched map types.
     */
    protected boolean areaDataPoint(VanChartDataSeries ds) {
        return ComparatorUtils.equals(ds.getChartType(), "areaMap");
    }

    /**
     * Used for "nullColor" only when autoNullValue is false.
     */
    public Color getNullValueColor() {
        return nullValueColor;
    }

    public void setNullValueColor(Color nullValueColor) {
        this.nullValueColor = nullValueColor;
    }

    public boolean isAutoNullValue() {
        return autoNullValue;
    }

    public void setAutoNullValue(boolean autoNullValue) {
        this.autoNullValue = autoNullValue;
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

    public GisLayer getGisLayer() {
        return gisLayer;
    }

    public void setGisLayer(GisLayer gisLayer) {
        this.gisLayer = gisLayer;
    }

    public String getGeoUrl() {
        return geoUrl;
    }

    public void setGeoUrl(String geoUrl) {
        this.geoUrl = geoUrl;
    }

    public void setMapType(MapType mapType) {
        this.mapType = mapType;
    }

    public Map<String, Map<String, String>> getCustomResult() {
        return customResult;
    }

    /**
     * A map has no axes, so the plot takes the whole rectangle and the index is ignored.
     */
    @Override
    public void layoutAxisGlyph(Rectangle2D rectangle2D, int i) {
        setBounds(rectangle2D);
    }

    @Override
    public Color[] createColors4Series() {
        // The color count follows the visible series, not all series: three series with one empty
        // give two colors.
        return ChartBaseUtils.createFillColorArray(getPlotFillStyle(), getViewSeriesSize());
    }

    /**
     * Counts series that are non-null and hold at least one point; empty series get no color slot.
     */
    public int getViewSeriesSize() {
        int logicVS = 0;
        int ss = getSeriesSize();
        for (int i = 0; i < ss; i++) {
            VanChartDataSeries series = getSeries(i);
            if(series != null && series.getDataPointCount() > 0) {
                logicVS ++;
            }
        }
        return logicVS;
    }

    @Override
    protected Rectangle2D getDataPointLabelBoundsWithPosition(Dimension2D textSize, Rectangle2D catBounds, int position, DataPoint point) {
        // Centers the text in the category bounds, ignoring position and point: bounds x=0,
        // width=100 and text width 40 give x=30.
        double x = catBounds.getX() + (catBounds.getWidth() - textSize.getWidth()) / 2;
        double y = catBounds.getY() + (catBounds.getHeight() - textSize.getHeight()) / 2;
        return new Rectangle2D.Double(x, y, textSize.getWidth(), textSize.getHeight());
    }

    @Override
    protected AttrLabel getAttrLabel(VanChartDataPoint vp) {
        AttrLabel label = vp.getLabel();
        // Points without their own label fall back to the area part of the default map label.
        if (label == null) {
            label = getDefaultAttrMapLabel().getAreaLabel();
        }
        return label;
    }

    @Override
    public void calculateDataPointPercentValue() {
        // Percents are computed per series, so each series sums to 1 on its own.
        for (VanChartDataSeries ds : this.seriesList) {
            calculateSingleDataSeriesPercentValue(ds);
        }
    }

    /**
     * Divides each point's absolute map value by the sum of absolute values in the series: values
     * 3 and -1 give total 4 and percents 0.75 and 0.25.
     */
    protected void calculateSingleDataSeriesPercentValue(VanChartDataSeries ds) {

        double nowTotal = 0;
        for (VanChartDataPoint vp : ds.getPoints()) {
            nowTotal += Math.abs(vp.getDoubleMapValue());
        }

        // With an empty series or all zero values the total stays 0, and percents are left as they
        // were rather than divided by zero.
        if (nowTotal > 0) {
            for (VanChartDataPoint vp : ds.getPoints()) {
                vp.setPercentValue(Math.abs(vp.getDoubleMapValue()) / nowTotal);
            }
        }
    }

    @Override
    protected String getLabelText(AttrLabel labelAttr, VanChartDataPoint currentDataPoint) {
        return VanChartAttrHelper.getMapLabelText(labelAttr.getContent(), currentDataPoint);
    }

    @Override
    public String getChartType() {
        // CUSTOM and any unlisted type report "areaMap".
        switch (mapType) {
            case POINT:
                return "pointMap";
            case LINE:
                return "lineMap";
            case AREA:
                return "areaMap";
            default:
                return "areaMap";
        }
    }

    @Override
    public double[] getRangeMinAndMaxValue(double minAxis, double maxAxis) {
        Set set = new HashSet();
        for (VanChartDataSeries ds : this.seriesList) {
            // Only the first series of each chart type contributes; later series of the same type
            // are skipped.
            if (set.contains(ds.getChartType())) {
                continue;
            }
            set.add(ds.getChartType());
            for (VanChartDataPoint dataPoint : ds.getPoints()) {
                // A point counts only with a non-null area name and a map value that
                // Utils.objectToNumber turns into a number.
                if (dataPoint.getMapAreaNameValue() != null && Utils.objectToNumber(dataPoint.getMapValue(), true) != null) {
                    double value = dataPoint.getDoubleMapValue();
                    minAxis = Math.min(minAxis, value);
                    maxAxis = Math.max(maxAxis, value);
                }
            }
        }
        return new double[]{minAxis, maxAxis};
    }

    @Override
    public void recordWebPreview() {
        // Runs the metrics method for the current map type; unlisted types are recorded as area
        // maps.
        switch (getMapType()) {
            case POINT:
                recordPointMap();
                break;
            case LINE:
                recordLineMap();
                break;
            case AREA:
                recordAreaMap();
                break;
            case CUSTOM:
                recordCustomMap();
                break;
            default:
                recordAreaMap();
        }
    }

    /**
     * 记录区域地图，统计收集使用
     */
    @Focus(id = "preview.com.fr.van.chart.areaMap",
            text = "preview van chart areaMap",
            source = Original.EMBED
    )
    protected void recordAreaMap() {
    }

    /**
     * 记录点地图，统计收集使用
     */
    @Focus(id = "preview.com.fr.van.chart.pointMap",
            text = "preview van chart pointMap",
            source = Original.EMBED
    )
    protected void recordPointMap() {
    }

    /**
     * 记录线图，统计收集使用
     */
    @Focus(id = "preview.com.fr.van.chart.lineMap",
            text = "preview van chart lineMap",
            source = Original.EMBED
    )
    protected void recordLineMap() {
    }

    /**
     * 记录自定义地图，统计收集使用
     */
    @Focus(id = "preview.com.fr.van.chart.customMap",
            text = "preview van chart customMap",
            source = Original.EMBED
    )
    protected void recordCustomMap() {
    }

    @Override
    public void addOtherJSON(JSONObject json, Repository repository, VanChartGlyph glyph) throws JSONException {
        // Base JSON first, then the "geo" object.
        super.addOtherJSON(json, repository, glyph);
        addGeoJSON(json, repository, glyph);
    }

    private void addGeoJSON(JSONObject json, Repository repository, VanChartGlyph glyph) throws JSONException {
        JSONObject geoJson = VanChartAttrHelper.getGEOJSONObject(getGeoUrl(), repository);

        VanChartZoom vanChartZoom = glyph.getVanChartZoom();
        // geoJson is placed under "geo" before the zoom, GIS, level, center and mapping keys are
        // added to it.
        json.put("geo", geoJson);

        JSONObject tileLayerOptions = new JSONObject();
        if (vanChartZoom != null) {
            // Zoom control and gesture are both on only when set in the chart zoom and dynamic
            // charts are supported.
            geoJson.put("control", vanChartZoom.isZoomVisible() && ToJSONUtils.isSupportDynamicChart());
            geoJson.put("zoom", vanChartZoom.isZoomGesture() && ToJSONUtils.isSupportDynamicChart());
            geoJson.put("zoomInTitle", Inter.getLocText("Fine-Engine_Chart_Zoom_In"));
            geoJson.put("zoomOutTitle", Inter.getLocText("Fine-Engine_Chart_Zoom_Out"));
        }
        // tileLayerOptions is put here as an empty object, alongside the GIS layer keys.
        if (getGisLayer() != null && !GEOJSONUtils.isImage(getGeoUrl())) {
            ToJSONHelper.toGisLayerJSON(gisLayer, geoJson);
            geoJson.put("tileLayerOptions", tileLayerOptions);
        }
        if (getZoomLevel() != ZoomLevel.AUTO) {
            geoJson.put("zoomLevel", getZoomLevel().getLevel());
        }
        // View center keys are written straight into the geo object.
        if (getViewCenter() != null) {
            ToJSONHelper.toViewCenterJSON(getViewCenter(), geoJson);
        }

        if (getCustomResult() != null) {
            addMapping(geoJson);
        }
    }

    protected void addMapping(JSONObject geoJson) {
        // The cast makes the compiler pick the put overload that takes Object for the nested map;
        // protected so subclasses can change how mapping is written.
        geoJson.put("mapping", (Object) getCustomResult());
    }

    @Override
    public JSONObject getPlotOptionsJSON(Repository repository, boolean renderAnimationPlot, ChartWebPara chartWebPara) throws JSONException {
        JSONObject options = JSONObject.create();
        // Animation needs both the caller's flag and dynamic chart support.
        options.put("animation", renderAnimationPlot && ToJSONUtils.isSupportDynamicChart());
        options.put("mapZoom", ToJSONUtils.isSupportDynamicChart());

        AttrMapLabel defaultAttrMapLabel = getDefaultAttrMapLabel();
        // Labels and tooltips stay null when no default map attribute exists;
        // addLabelAndTooltipJSON then writes disabled JSON for them.
        AttrLabel pointLabel = null, areaLabel = null;
        if (defaultAttrMapLabel != null) {
            pointLabel = defaultAttrMapLabel.getPointLabel();
            areaLabel = defaultAttrMapLabel.getAreaLabel();
        }

        AttrMapTooltip defaultAttrMapTooltip = getDefaultAttrMapTooltip();
        AttrTooltip pointTooltip = null, areaTooltip = null, lineTooltip = null;
        if (defaultAttrMapTooltip != null) {
            pointTooltip = defaultAttrMapTooltip.getPointTooltip();
            areaTooltip = defaultAttrMapTooltip.getAreaTooltip();
            lineTooltip = defaultAttrMapTooltip.getLineTooltip();
        }

        addPointAreaAndLineMap2JSON(options, repository,
                pointLabel, pointTooltip,
                areaLabel, areaTooltip,
                lineTooltip, chartWebPara);

        return options;
    }

    @Override
    public void dealPlotHotAttr(Repository repository) {

        // Walks every point of every series and gives each map data point the plot-level hot
        // hyperlink; other point types are skipped.
        final PlotGlyph plot = this;
        int seriesSize = plot.getSeriesSize();
        for (int i = 0; i < seriesSize; i++) {
            DataSeries series = plot.getSeries(i);
            for (int i1 = 0; i1 < series.getDataPointCount(); i1++) {
                DataPoint dataPoint = series.getDataPoint(i1);
                if (dataPoint instanceof VanChartMapDataPoint) {
                    ((VanChartMapDataPoint) dataPoint).createDataPointHotHyperLink(getHotHyperLink(), repository);
                }
            }
        }
    }

    @Override
    public void createAllConditionImageAttach(ChartWebPara chartWebPara) {
        // Base collection first, then point and line collections.
        super.createAllConditionImageAttach(chartWebPara);
        createAllConditionImageAttach(chartWebPara, pointConditionCollection);
        createAllConditionImageAttach(chartWebPara, lineConditionCollection);
    }

    protected void addPointAreaAndLineMap2JSON(JSONObject options, Repository repository,
                                               AttrLabel pointLabel, AttrTooltip pointTooltip,
                                               AttrLabel areaLabel, AttrTooltip areaTooltip,
                                               AttrTooltip lineTooltip, ChartWebPara chartWebPara) throws JSONException {
        JSONObject scatterJSON;
        // ANCHOR and DEFAULT both write under "pointMap" but with different content; an unlisted
        // marker type adds no point block.
        switch (mapMarkerType) {
            case COMMON:
            case IMAGE:
                // 普通类型和图片类型标点均作为scatter类型输出
                scatterJSON = getScatterJSON(repository, pointLabel, pointTooltip, chartWebPara);
                options.put("scatter", scatterJSON);
                break;
            case BUBBLE:
                scatterJSON = getBubbleJSON(repository, pointLabel, pointTooltip, chartWebPara);
                options.put("bubble", scatterJSON);
                break;
            case ANCHOR:
                scatterJSON = getAnchorJSON(repository, pointLabel, pointTooltip, chartWebPara);
                options.put("pointMap", scatterJSON);
                break;
            case DEFAULT:
                scatterJSON = getCommonJSON(repository, pointLabel, pointTooltip, chartWebPara);
                options.put("pointMap", scatterJSON);
                break;
            default:
        }
        // The area block is written for every map type.
        JSONObject areaMapJSON = getAreaMapJSON(repository, areaLabel, areaTooltip);
        options.put("areaMap", areaMapJSON);

        // Only LINE and CUSTOM maps get a line block.
        if (getMapType() == MapType.LINE || getMapType() == MapType.CUSTOM) {
            JSONObject lineMapJSON = getLineMapJSON(repository, lineTooltip, chartWebPara);
            options.put("lineMap", lineMapJSON);
        }
    }

    private JSONObject getBubbleJSON(Repository repository, AttrLabel pointLabel, AttrTooltip pointTooltip, ChartWebPara chartWebPara) throws JSONException {
        JSONObject bubbleJSON = JSONObject.create();
        // Shared point keys go in first; the bubble attribute then writes its own keys into the
        // same object and can overwrite them.
        addPointCommonJSON(bubbleJSON, repository, pointLabel, pointTooltip, chartWebPara);
        VanChartAttrBubble bubbleAttr = getDefaultAttrBubble();
        if (bubbleAttr != null) {
            bubbleAttr.toJSONObject(bubbleJSON, repository);
        }
        return bubbleJSON;
    }

    private JSONObject getScatterJSON(Repository repository, AttrLabel pointLabel, AttrTooltip pointTooltip, ChartWebPara chartWebPara) throws JSONException {
        JSONObject scatterJSON = JSONObject.create();
        addPointCommonJSON(scatterJSON, repository, pointLabel, pointTooltip, chartWebPara);
        VanChartAttrMarker attrMarker = getDefaultAttrMarker();
        if (attrMarker != null) {
            // Marker settings are nested under "marker", unlike the anchor block.
            scatterJSON.put("marker", attrMarker.toJSONObject(repository, chartWebPara));
        }
        return scatterJSON;
    }

    @Override
    public boolean isNeedDealHotHyperlink() {
        // A map link on any target is enough to need hyperlink handling, even if the base plot has
        // none.
        return super.isNeedDealHotHyperlink() || getPointHotHyperLink() != null
                || getAreaHotHyperLink() != null
                || getLineHotHyperLink() != null;
    }

    private JSONObject getCommonJSON(Repository repository, AttrLabel pointLabel, AttrTooltip pointTooltip, ChartWebPara chartWebPara) throws JSONException {
        JSONObject commonJSON = JSONObject.create();
        addPointCommonJSON(commonJSON, repository, pointLabel, pointTooltip, chartWebPara);
        return commonJSON;
    }

    private JSONObject getAnchorJSON(Repository repository, AttrLabel pointLabel, AttrTooltip pointTooltip, ChartWebPara chartWebPara) throws JSONException {
        JSONObject anchorJSON = JSONObject.create();
        addPointCommonJSON(anchorJSON, repository, pointLabel, pointTooltip, chartWebPara);
        VanChartAttrMarker attrMarker = getDefaultAttrMarker();
        if (attrMarker != null) {
            // The anchor marker config is written directly into the anchor block, not nested.
            attrMarker.putAnchorMarkerConfig(anchorJSON);
        }
        return anchorJSON;
    }

    protected void addPointCommonJSON(JSONObject templateJSON, Repository repository,
                                      AttrLabel pointLabel, AttrTooltip pointTooltip, ChartWebPara chartWebPara) throws JSONException {
        // A data processor mark of 1 means large-data mode.
        boolean isLarge = getDataProcessor().getMark() == 1;
        templateJSON.put("large", isLarge);
        addLabelAndTooltipJSON(templateJSON, repository, pointLabel, pointTooltip);

        JSONObject iconJSON = JSONObject.create();
        iconJSON.put("iconUrl", ImageToJSONHelper.createDefaultPointMapIconUrl(chartWebPara));
        iconJSON.put("iconSize", new JSONArray(ICON_SIZE));
        templateJSON.put("icon", iconJSON);

        AttrMarkerAlpha alphaAttr = getDefaultPointMarkerAlpha();
        if (alphaAttr != null) {
            templateJSON.put("opacity", alphaAttr.getAlpha());
        }

        AttrEffect attrEffect = getDefaultAttrEffect();
        // The effect is dropped in large mode; when written, the advanced-interaction support
        // check runs before it is serialized.
        if (hasEffect(attrEffect) && !isLarge) {
            ToJSONUtils.checkSupportChartAdvancedInteraction(repository);
            templateJSON.put("effect", attrEffect.toJSONObject(repository));
        }
    }

    private boolean hasEffect(AttrEffect attrEffect) {
        return attrEffect != null && attrEffect.isEnabled();
    }

    private void addLineJSON(JSONObject lineOptions, Repository repository, ChartWebPara chartWebPara) throws JSONException {
        AttrCurve attrCurve = getDefaultAttrCurve();
        if (attrCurve != null) {
            lineOptions.put("lineWidth", attrCurve.getLineWidth());
            // Alpha and bending are divided by 100, so alpha 80 gives opacity 0.8 and bending 30
            // gives curveness 0.3.
            lineOptions.put("opacity", attrCurve.getAlpha() / 100.0);
            lineOptions.put("curveness", attrCurve.getBending() / 100.0);
        }
        AttrLineEffect lineEffect = getDefaultAttrLineEffect();
        // Like the point effect, the line effect runs the advanced-interaction check before it is
        // serialized.
        if (lineEffect != null && lineEffect.isEnabled()) {
            ToJSONUtils.checkSupportChartAdvancedInteraction(repository);
            lineOptions.put("effect", lineEffect.toJSONObject(repository, chartWebPara));
        }
    }

    private void addLabelAndTooltipJSON(JSONObject options, Repository repository, AttrLabel label, AttrTooltip tooltip) throws JSONException {
        // A null or disabled label or tooltip is written as disabled JSON rather than omitted.
        if (label != null && label.isEnable()) {
            addLabelJSON(options, label, repository);
        } else {
            options.put("dataLabels", VanChartAttrHelper.getDisabledJSON());
        }
        if (tooltip != null && tooltip.isEnable()) {
            options.put("tooltip", tooltip.toJSONObject(repository));
        } else {
            options.put("tooltip", VanChartAttrHelper.getDisabledJSON());
        }
    }

    private JSONObject getAreaMapJSON(Repository repository, AttrLabel label, AttrTooltip tooltip) throws JSONException {
        JSONObject areaMapJSON = JSONObject.create();
        addLabelAndTooltipJSON(areaMapJSON, repository, label, tooltip);
        // Area styling follows the label and tooltip keys in the same object.
        addAreaJSON(areaMapJSON);
        return areaMapJSON;
    }

    protected JSONObject getLineMapJSON(Repository repository, AttrTooltip tooltip, ChartWebPara chartWebPara) throws JSONException {
        JSONObject lineMapJSON = JSONObject.create();
        // Large mode here follows the line map data processor.
        lineMapJSON.put("large", getLineMapDataProcessor().getMark() == 1);
        // The null label always writes disabled data labels for lines.
        addLabelAndTooltipJSON(lineMapJSON, repository, null, tooltip);
        addLineJSON(lineMapJSON, repository, chartWebPara);
        return lineMapJSON;
    }

    protected void addAreaJSON(JSONObject jsonObject) throws JSONException {
        AttrBorderWithAlpha attrBorder = getDefaultBorderWithAndAlpha();
        if (attrBorder != null) {
            addBorderJSON(jsonObject, attrBorder);
            // "borderOpacity" is written only when the alpha border exists; "nullColor" and alpha
            // are written either way.
            jsonObject.put("borderOpacity", attrBorder.getAlpha());
        }
        jsonObject.put("nullColor", autoNullValue ? "auto" : VanChartAttrHelper.getStringColor(getNullValueColor()));
        addAlphaJSON(jsonObject);
    }

    @Override
    public boolean isSupportEmptyData() {
        // Reports that empty data is not supported.
        return false;
    }

    @Override
    public void addHyperlinkJSON(Repository repository, JSONObject templateJSON) throws JSONException {
        // Area and point links use the plot's hyperlink parameters and the line link uses the
        // line-map set; the point link is written under POINT, SCATTER and BUBBLE so each point
        // block type finds it.
        ToHyperlinkJSONHelper.addJSON(repository, MapLinkKeyType.AREA.getStringType(), templateJSON, getAreaHotHyperLink(), getHyperLinkParas());
        ToHyperlinkJSONHelper.addJSON(repository, MapLinkKeyType.LINE.getStringType(), templateJSON, getLineHotHyperLink(), HyperLinkParaHelper.LINE_MAP);
        ToHyperlinkJSONHelper.addJSON(repository, MapLinkKeyType.POINT.getStringType(), templateJSON, getPointHotHyperLink(), getHyperLinkParas());
        ToHyperlinkJSONHelper.addJSON(repository, MapLinkKeyType.SCATTER.getStringType(), templateJSON, getPointHotHyperLink(), getHyperLinkParas());
        ToHyperlinkJSONHelper.addJSON(repository, MapLinkKeyType.BUBBLE.getStringType(), templateJSON, getPointHotHyperLink(), getHyperLinkParas());
    }
}
