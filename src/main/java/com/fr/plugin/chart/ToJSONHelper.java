/*
 * Static helpers that turn chart plot settings into JSON fragments for the web chart front end,
 * and that decide mobile-specific behaviour from the repository. The mobile checks combine the
 * device, request parameters, report parameters and session attributes.
 * storeMobileParamWhenExecuteWholeReport writes two of those flags into the session so later
 * requests can read them back through getMobileParamFromSession. The serializers for tools, zoom,
 * GIS layers, view centre, colour, empty-data tips and markers either fill a JSONObject the caller
 * supplies or return a new one. The empty-data tip and the locale lookup depend on the shared
 * ChartEmptyDataStyleConf instance and on session and request state.
 */
package com.fr.plugin.chart;

import com.fr.base.BaseFormula;
import com.fr.base.ChartEmptyDataStyleConf;
import com.fr.base.DeprecatedChartWebUtils;
import com.fr.base.MapTileLayer;
import com.fr.base.Utils;
import com.fr.base.background.ColorBackground;
import com.fr.chart.ChartWebPara;
import com.fr.chart.ChartWebParaProvider;
import com.fr.chart.base.AttrAlpha;
import com.fr.chart.base.AttrBackground;
import com.fr.chart.base.DataSeriesCondition;
import com.fr.chart.chartglyph.ConditionAttr;
import com.fr.common.annotations.Compatible;
import com.fr.general.ComparatorUtils;
import com.fr.general.GeneralContext;
import com.fr.general.GeneralUtils;
import com.fr.general.IOUtils;
import com.fr.general.Inter;
import com.fr.json.JSON;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.base.GisLayer;
import com.fr.plugin.chart.base.VanChartAttrMarker;
import com.fr.plugin.chart.base.VanChartTools;
import com.fr.plugin.chart.base.VanChartZoom;
import com.fr.plugin.chart.base.ViewCenter;
import com.fr.plugin.chart.box.VanChartBoxPlotGlyph;
import com.fr.plugin.chart.bubble.VanChartBubblePlotGlyph;
import com.fr.plugin.chart.custom.VanChartCustomPlotGlyph;
import com.fr.plugin.chart.drillmap.VanChartDrillMapPlotGlyph;
import com.fr.plugin.chart.funnel.VanChartFunnelPlotGlyph;
import com.fr.plugin.chart.gantt.VanChartGanttPlotGlyph;
import com.fr.plugin.chart.gantt.data.chartdata.Process;
import com.fr.plugin.chart.glyph.VanChartPlotGlyph;
import com.fr.plugin.chart.map.VanChartMapPlotGlyph;
import com.fr.plugin.chart.map.layer.WMSLayer;
import com.fr.plugin.chart.map.server.MapLayerConfigManager;
import com.fr.plugin.chart.scatter.VanChartScatterPlotGlyph;
import com.fr.plugin.chart.structure.VanChartStructurePlotGlyph;
import com.fr.plugin.chart.treemap.VanChartTreeMapPlotGlyph;
import com.fr.plugin.chart.type.GradientType;
import com.fr.plugin.chart.wordcloud.VanChartWordCloudPlotGlyph;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.web.Repository;
import com.fr.stable.web.SessionProvider;
import com.fr.web.RepositoryHelper;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.core.TemplateSessionIDInfo;
import com.fr.web.utils.WebUtils;

import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public class ToJSONHelper {

	/**
	 * Plot glyph classes whose tools never show a sort button; supportSort matches the exact
	 * runtime class, so a subclass of a listed glyph is not excluded.
	 */
	private static Set<Class> notSupportSortClass = new HashSet<Class>();

    /**
     * Session attribute keys under which storeMobileParamWhenExecuteWholeReport saves the two
     * mobile flags, read back by getMobileParamFromSession.
     */
    @Compatible
    private static final String COMPATIBLE_TO_VANCHARTS = "__MOBILE_COMPATIBLE_TO_VANCHARTS__";
    private static final String COMPATIBLE_DYNAMIC_HYPERLINK = "__MOBILE_COMPATIBLE_DYNAMIC_HYPERLINK__";

    static {
		notSupportSortClass.add(VanChartGanttPlotGlyph.class);
		notSupportSortClass.add(VanChartTreeMapPlotGlyph.class);
		notSupportSortClass.add(VanChartWordCloudPlotGlyph.class);
		notSupportSortClass.add(VanChartFunnelPlotGlyph.class);
        notSupportSortClass.add(VanChartStructurePlotGlyph.class);
		notSupportSortClass.add(VanChartScatterPlotGlyph.class);
		notSupportSortClass.add(VanChartBubblePlotGlyph.class);
		notSupportSortClass.add(VanChartMapPlotGlyph.class);
		notSupportSortClass.add(VanChartDrillMapPlotGlyph.class);
		notSupportSortClass.add(VanChartCustomPlotGlyph.class);
		notSupportSortClass.add(VanChartBoxPlotGlyph.class);
	}


    /**
     * True only for a non-null repository whose device is present and reports itself as mobile;
     * every other mobile check starts from this.
     */
    private static boolean isMobile(Repository repository) {
        return repository != null &&
                repository.getDevice() != null &&
                repository.getDevice().isMobile();
    }

    /**
     * Besides being mobile, the chartID request parameter must not denote a cell chart and the
     * __reportType__ report parameter must equal "flow".
     */
    public static boolean isMobileAndFlow(Repository repository) {
        return isMobile(repository)
                && !DeprecatedChartWebUtils.isCellChart(repository.getHTTPRequestParameter("chartID"))
                && ComparatorUtils.equals("flow", repository.getReportParameterMap().get("__reportType__"));
    }

    /**
     * On mobile this is true unless "true" is found in any of three places: the request parameter,
     * the report parameter, or the session attribute saved earlier; one "true" is enough to enable
     * dynamic hyperlinks.
     */
    public static boolean isMobileAndNotSupportDynamicHyperlink(Repository repository) {
        return isMobile(repository)
                && !ComparatorUtils.equals("true", repository.getHTTPRequestParameter("dynamicHyperlink"))
                && !ComparatorUtils.equals("true", repository.getReportParameterMap().get("dynamicHyperlink"))
                && !ComparatorUtils.equals("true", getMobileParamFromSession(COMPATIBLE_DYNAMIC_HYPERLINK, repository));
    }

    /**
     * Opposite sense to the hyperlink check: on mobile a single "true" in the request parameter,
     * the report parameter or the saved session attribute is enough to return true.
     */
    public static boolean isMobileAndToVanCharts(Repository repository) {
        return isMobile(repository)
                && (ComparatorUtils.equals("true", repository.getHTTPRequestParameter("toVanCharts"))
                    || ComparatorUtils.equals("true", repository.getReportParameterMap().get("toVanCharts"))
                    || ComparatorUtils.equals("true", getMobileParamFromSession(COMPATIBLE_TO_VANCHARTS, repository)));
    }

    /**
     * Returns the raw session attribute, which may be null; when there is no repository or no
     * session it returns Boolean false, so the callers' comparison with "true" fails.
     */
    private static Object getMobileParamFromSession(String key, Repository repository) {
        if(repository == null) {
            return false;
        }
        SessionProvider sessionIDInfor = SessionPoolManager.getSessionIDInfor(repository.getSessionID(), SessionProvider.class);
        if(sessionIDInfor == null) {
            return false;
        }
        return sessionIDInfor.getAttribute(key);
    }

    /**
     * Stores both flags as the strings "true" or "false". The hyperlink flag is stored negated, so
     * a stored "true" means dynamic hyperlinks are supported, which is what
     * isMobileAndNotSupportDynamicHyperlink checks for. Both checks also read these session
     * attributes, so a value saved as "true" stays "true" on later calls in the same session.
     */
    public static void storeMobileParamWhenExecuteWholeReport(Repository repository) {
        if(isMobile(repository)) {
            SessionProvider sessionIDInfor = SessionPoolManager.getSessionIDInfor(repository.getSessionID(), SessionProvider.class);
            // With no session there is nowhere to keep the flags, and later requests fall back to
            // request and report parameters only.
            if(sessionIDInfor == null) {
                return;
            }
            sessionIDInfor.setAttribute(COMPATIBLE_TO_VANCHARTS, String.valueOf(isMobileAndToVanCharts(repository)));
            sessionIDInfor.setAttribute(COMPATIBLE_DYNAMIC_HYPERLINK, String.valueOf(!isMobileAndNotSupportDynamicHyperlink(repository)));
        }
    }

	/**
	 * Mutually recursive with toProcessJSONObject: each process becomes an object whose own
	 * "categories" hold its children, so the JSON nesting mirrors the process tree. A null or
	 * empty map adds no "categories" key, which ends the recursion at leaf processes.
	 */
	public static void addProcessCategories(JSONObject plotJo, Map<String, Process> processes) throws JSONException {
		if (processes == null || processes.isEmpty()) {
			return;
		}

		JSONArray categories = JSONArray.create();
		plotJo.put("categories", categories);

		for (Process process : processes.values()) {
			categories.put(toProcessJSONObject(process));
		}
	}

	public static JSONObject toProcessJSONObject(Process process) throws JSONException{
		JSONObject processJO = JSONObject.create();

		// Children go under the same "categories" key through addProcessCategories, so a leaf
		// process has only processesId and name.
		processJO.put("processesId", process.getId());
		processJO.put("name", process.getName());
		addProcessCategories(processJO, process.getChildrenMap());

		return processJO;
	}

	/**
	 * A null plot counts as not sortable.
	 */
	private static boolean supportSort(VanChartPlotGlyph plot) {
		return plot != null && !notSupportSortClass.contains(plot.getClass());
	}

	/**
	 * "enabled" is true if any of sort, export or full screen is on, and the sub-objects are
	 * written only then. For example, a funnel plot with sort ticked but export and full screen
	 * off gives enabled:false, because funnel glyphs are in the no-sort set.
	 */
	public static JSONObject toToolsJSONObject(VanChartTools tools, VanChartPlotGlyph plot) throws JSONException {
		JSONObject toolsJsonObject = JSONObject.create();
		boolean showSort = supportSort(plot) && tools.isSort();
		boolean enable = showSort || tools.isExport() || tools.isFullScreen();

		toolsJsonObject.put("enabled", enable);
		if (enable) {
            toolsJsonObject.put("hidden", tools.isHidden());
			toolsJsonObject.put("sort", JSONObject.create().put("enabled", showSort));

			JSONObject toImageJo = JSONObject.create();
			toImageJo .put("enabled", tools.isExport());
			toolsJsonObject.put("toImage", toImageJo);

			toolsJsonObject.put("fullScreen", JSONObject.create().put("enabled", tools.isFullScreen()));
		}

		// The tooltip entry is added whether or not the tools are enabled.
		addToolsTooltipJSON(toolsJsonObject);

		return toolsJsonObject;
	}

	private static void addToolsTooltipJSON(JSONObject toolsJsonObject) throws JSONException {
		JSONObject tooltipJo = JSONObject.create();

		tooltipJo.put("enabled", true);
		toolsJsonObject.put("tooltip", tooltipJo);
	}

	public static JSONObject toZoomJSONObject(VanChartZoom zoom) throws JSONException{
		JSONObject zoomJo = JSONObject.create();

		/**decide zoom or scroll*/
		if (zoom.isZoomVisible() || ComparatorUtils.equals(zoom.getZoomType(), "none") || !ToJSONUtils.isSupportDynamicChart()) {
			zoomJo.put("zoomType", "");
		} else {
			zoomJo.put("zoomType", zoom.getZoomType());
		}

		/** set zoom tool */
		JSONObject zoomToolJo = JSONObject.create();
		// The zoom tool itself needs both the visibility setting and dynamic chart support.
		zoomToolJo.put("enabled", zoom.isZoomVisible() && ToJSONUtils.isSupportDynamicChart());
		Object from = zoom.getFrom();
		String fromString = GeneralUtils.objectToString(from);
		// For a formula bound, the computed result is used when present; a formula with no result
		// yet falls back to the string form of the formula object. The same rule applies to "to"
		// below.
		if(from instanceof BaseFormula){
			BaseFormula formula = (BaseFormula)from;
			if(formula.getResult() != null) {
				fromString = GeneralUtils.objectToString(formula.getResult());
			}
		}
		zoomToolJo.put("from", fromString);
		Object to = zoom.getTo();
		String toString = GeneralUtils.objectToString(to);
		if(to instanceof BaseFormula){
			BaseFormula formula = (BaseFormula)to;
			if(formula.getResult() != null) {
				toString = GeneralUtils.objectToString(formula.getResult());
			}
		}
		zoomToolJo.put("to", toString);
		zoomToolJo.put("resize", zoom.isZoomResize());
		zoomJo.put("zoomTool", zoomToolJo);

		return zoomJo;
	}

	/**
	 * Writes layer keys straight into plotJO according to the layer type; a type not listed in the
	 * switch adds nothing.
	 */
	public static void toGisLayerJSON(GisLayer gisLayer, JSONObject plotJO) throws JSONException {
		switch (gisLayer.getGisLayerType()) {
			case PREDEFINED_LAYER :
				// A predefined name with no matching configured layer adds no keys; a found one is
				// written as a tile layer or as a WMS layer, depending on MapLayerConfigManager.
				MapTileLayer mapTileLayer = MapLayerConfigManager.getMapTileLayer(gisLayer.getLayerName());
				if (mapTileLayer != null) {
					if (MapLayerConfigManager.isTileLayer(mapTileLayer)) {
						plotJO.put("tileLayer", mapTileLayer.getUrl());
						plotJO.put("attribution", mapTileLayer.getAttribution());
					} else {
						plotJO.put("wmsUrl", mapTileLayer.getUrl());
						plotJO.put("wmsLayer", MapLayerConfigManager.getWmsLayerArray(mapTileLayer));
					}
				}
				break;
			case CUSTOM_TILE_LAYER :
				plotJO.put("tileLayer", gisLayer.getCustomTileLayer());
				plotJO.put("attribution", gisLayer.getAttribution());
				break;
			case CUSTOM_WMS_LAYER :
				plotJO.put("wmsUrl", gisLayer.getWmsUrl());
				plotJO.put("wmsLayer", getWmsLayerArray(gisLayer));
				break;
			case GAO_DE_API:
				plotJO.put("aMapLayer", gisLayer.getGaoDeGisType().getUrl());
				break;
			case AUTO :
				// AUTO sends the type's own string as the tileLayer value, not a URL.
				plotJO.put("tileLayer", gisLayer.getGisLayerType().getStringType());
				break;
		}
	}

	/**
	 * Only selected WMS layers are included, in the order getWmsLayers returns them; with none
	 * selected the array is empty.
	 */
	private static JSONArray getWmsLayerArray(GisLayer gisLayer) {
		JSONArray wmsLayerArray = JSONArray.create();
		for (WMSLayer wmsLayer : gisLayer.getWmsLayers()) {
			if (wmsLayer.isSelected()) {
				wmsLayerArray.put(wmsLayer.getLayer());
			}
		}
		return wmsLayerArray;
	}

	public static void toViewCenterJSON(ViewCenter viewCenter, JSONObject plotJO) throws JSONException {
		// An automatic view centre writes nothing, so no "viewCenter" key appears.
		if (!viewCenter.isAuto()) {
			plotJO.put("viewCenter", VanChartAttrHelper.getLonLatArray(viewCenter.getLongitude(), viewCenter.getLatitude()));
		}
	}

    /**
     * A custom gradient sends a two-entry colour array, start then end, with alpha kept; any other
     * gradient sends one solid colour taken from the series background, which must then be a
     * ColorBackground for the cast to succeed. Opacity is written independently when alpha is
     * given.
     */
    public static void addColorAndAlphaJSON(AttrBackground color, AttrAlpha alpha, JSONObject jo) {
        if(color != null) {
            jo.put("gradualStyle", color.getGradient().getStringValue());
			if(color.getGradient() == GradientType.CUSTOM) {
				JSONArray gradualColors = JSONArray.create();
				gradualColors.put(StableUtils.javaColor2JSColorWithAlpha(color.getGradientStartColor()));
				gradualColors.put(StableUtils.javaColor2JSColorWithAlpha(color.getGradientEndColor()));
				jo.put("gradualColors", gradualColors);
			} else {
				jo.put("color", ToJSONUtils.getStringColor(((ColorBackground) color.getSeriesBackground()).getColor()));
			}
        }
        if(alpha != null) {
            jo.put("opacity", alpha.getAlpha());
        }
    }

	/**
	 * 数据为空提示
	 */
	public static void addEmptyDataTip(JSONObject plotJO, ChartWebPara chartWebPara) throws JSONException {
		// Builds "emptyDataTip" with a content array holding a single style-only entry, plus the
		// image and enabled flag from the shared empty-data configuration.
		JSONObject defTip = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
		JSONObject tip = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
		JSONObject style = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
		style.put("fontSize", "24px");
		style.put("fontFamily", "PingFangSC-Regular,Microsoft Yahei");
		style.put("color", "#979797");
		JSONArray tipArr = (JSONArray) JSONFactory.createJSON(JSON.ARRAY);

		tip.put("style", style);
		tipArr.put(tip);
		// The image and enabled flag are written before "content", and all of them go into defTip
		// before it is put into plotJO.
		addChartEmptyDataStyleConf(defTip, chartWebPara);
		defTip.put("content", tipArr);
		plotJO.put("emptyDataTip", defTip);
	}

	/**
	 * The configured image is used if one is set, otherwise a locale-dependent default. The
	 * auto-adjust flag is true unless a custom empty-data style is enabled, in which case the
	 * configured value is used.
	 */
	private static void addChartEmptyDataStyleConf(JSONObject defTip, ChartWebPara chartWebPara) {
		ChartEmptyDataStyleConf styleConf = ChartEmptyDataStyleConf.getInstance();

		BufferedImage buffImg = styleConf.getEmptyDataImage() == null ?
				getDefaultImage(chartWebPara.getLocale())
				: (BufferedImage) styleConf.getEmptyDataImage();
		boolean adjust = styleConf.isCustomEmptyDataStyle() ?
				styleConf.isAdjust() : true;
		defTip.put("emptyDataImage", createCustomImage(buffImg, adjust, chartWebPara));
		defTip.put("enabled", styleConf.isOpenEmptyDataStyle());
	}

	/**
	 * Width and height are the image's pixel size; "auto" carries the adjust flag chosen by the
	 * caller.
	 */
	private static JSONObject createCustomImage(BufferedImage defaultImg, boolean adjust, ChartWebPara chartWebPara) {
		JSONObject tip = JSONObject.create();
		tip.put("src", ImageToJSONHelper.createEmptyDataImageUrl(defaultImg, chartWebPara))
				.put("width", defaultImg.getWidth())
				.put("height", defaultImg.getHeight())
				.put("auto", adjust);

		return tip;
	}

	/**
	 * Same image and enabled settings as addEmptyDataTip, but "content" is the localized tip text
	 * rather than an array, and the object is returned instead of being put into a plot.
	 */
	public static JSONObject createEmptyDataTip(ChartWebPara chartWebPara) {
		JSONObject stringTip = JSONObject.create();
		JSONObject style = JSONObject.create();
		style.put("fontSize", "24px");
		style.put("fontFamily", "PingFangSC-Regular,Microsoft Yahei");
		style.put("color", "#979797");

		stringTip.put("style", style);
		addChartEmptyDataStyleConf(stringTip, chartWebPara);
		stringTip.put("content", Inter.getLocText("Fine-Engine_Chart_EmptyDataTip"));
		return stringTip;
	}

	public static void addStringLocale(Repository repository, JSONObject jo) throws JSONException {
		// Writes a string such as "zh_CN" or "en_US".
		jo.put("language", getLocaleString(getLocale(repository)));
	}

	public static Locale getLocale(Repository repository) {
		// Without a request the locale falls back to simplified Chinese.
		if (repository == null || repository.getHttpServletRequest() == null) {
			return Locale.SIMPLIFIED_CHINESE;
		}
		return getLocale(RepositoryHelper.getSessionIDInfor(repository), repository.getHttpServletRequest());
	}

	/**
	 * A non-blank fr_locale session parameter overrides the request locale; a missing session or
	 * blank value falls through to WebUtils.getLocale.
	 */
	public static Locale getLocale(TemplateSessionIDInfo sessionIDInfor, HttpServletRequest request) {
		String localeString = sessionIDInfor == null ? StringUtils.EMPTY : Utils.objectToString(sessionIDInfor.getParameterValue("fr_locale"));
		if (StringUtils.isNotBlank(localeString)) {
			return GeneralUtils.createLocale(localeString);
		}
		return WebUtils.getLocale(request);
	}

	public static String getLocaleString(Locale locale) {
		//CHINESE(zh) 转换为 zh_CN
		if(ComparatorUtils.equals(locale, Locale.CHINESE)){
			locale = Locale.SIMPLIFIED_CHINESE;
		}
		return  locale.toString();
	}

	/**
	 * Looks up each given condition class in conditionAttr; classes with no existing condition
	 * yield null, which the overload below skips.
	 */
	public static void addSeriesAttributeConfig(ConditionAttr conditionAttr, JSONObject dataSeriesJs, ChartWebParaProvider chartWebParaProvider, Class... series) {
		for (Class serie : series) {
			addSeriesAttributeConfig(dataSeriesJs, chartWebParaProvider, conditionAttr.getExisted(serie));
		}
	}

	public static void addSeriesAttributeConfig(JSONObject dataSeriesJS, ChartWebParaProvider chartWebParaProvider, DataSeriesCondition... dataSeriesConditions) {
		for (DataSeriesCondition dataSeriesCondition : dataSeriesConditions) {
			if (dataSeriesCondition != null) {
				dataSeriesCondition.addAttributeConfig(chartWebParaProvider, dataSeriesJS);
			}
		}
	}

	/**
	 * With no locale the environment decides. Otherwise only zh_CN and zh_TW get the Chinese
	 * image; for example zh_HK or plain "zh" gets the other one.
	 */
	private static BufferedImage getDefaultImage(Locale locale) {
		boolean flag;
		if(locale == null) {
			flag = GeneralContext.isChineseEnv();
		} else {
			flag = Locale.CHINA.equals(locale) || Locale.TAIWAN.equals(locale);
		}
		return flag ? IOUtils.readImage("com/fr/plugin/chart/empty/image/zh_emptydata.png"): IOUtils.readImage("com/fr/plugin/chart/empty/image/us_emptydata.png");
	}

	/**
	 * True only when the "cmd" request parameter is exactly "chart_auto_refresh"; a null request
	 * gives false.
	 */
	public static boolean isAutoRefreshJson(HttpServletRequest req) {
		if (req != null) {
			String cmd = WebUtils.getHTTPRequestParameter(req, "cmd");
			return cmd != null && ComparatorUtils.equals(cmd, "chart_auto_refresh");
		}
		return false;
	}

	public static void addAttrMarkerConfig(JSONObject plotJO, Repository repository, ChartWebPara chartWebPara, VanChartAttrMarker chartMarker) {
		// A common marker or one with an image background is serialized as a full "marker" object;
		// any other marker writes its anchor settings directly into plotJO.
		if (chartMarker.isCommon() || chartMarker.getImageBackground() != null) {
			plotJO.put("marker", chartMarker.toJSONObject(repository, chartWebPara));
		} else {
			chartMarker.putAnchorMarkerConfig(plotJO);
		}
	}
}
