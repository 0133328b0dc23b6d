/*
 * Builds a multi-level drill-down map. It holds each layer's map type and zoom level, the drill
 * tool settings, a drill-up hyperlink and per-level match results, and it persists, compares and
 * clones all of them. When a glyph is created, addSeries2PlotGlyph takes a node tree for the
 * plot's geo URL from ChartGEOJSONHelper. It fills that tree either from bottom-level data, whose
 * values are also summed into ancestors, or from separate per-layer data. While filling,
 * dealNodesAndData records one colour per series per level in levelSeriesColor;
 * dealSeriesAndPointAttr later reads those colours back to style series and points recursively
 * down the tree, so the filling must run first. The filled root is then handed to the
 * VanChartDrillMapPlotGlyph, and for the web side one dataStore JSON entry is built per configured
 * layer.
 */
package com.fr.plugin.chart.drillmap;

import com.fr.base.Utils;
import com.fr.base.chart.chartdata.ChartData;
import com.fr.chart.ChartWebParaProvider;
import com.fr.chart.base.ChartBaseUtils;
import com.fr.chart.base.ChartConstants;
import com.fr.chart.base.DrillMapTools;
import com.fr.chart.chartglyph.ConditionCollection;
import com.fr.chart.chartglyph.PlotGlyph;
import com.fr.chartx.TwoTuple;
import com.fr.chartx.data.AbstractDataDefinition;
import com.fr.chartx.data.ChartDataDefinitionProvider;
import com.fr.chartx.result.data.DrillMapDataRevertProcessor;
import com.fr.chartx.result.data.SingleMapDataResultProcessor;
import com.fr.extended.chart.HyperLinkPara;
import com.fr.extended.chart.HyperLinkParaHelper;
import com.fr.general.ComparatorUtils;
import com.fr.general.Inter;
import com.fr.js.NameJavaScriptGroup;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.locale.InterProviderFactory;
import com.fr.plugin.chart.drillmap.data.DrillMapChartData;
import com.fr.plugin.chart.glyph.VanChartDataPoint;
import com.fr.plugin.chart.glyph.VanChartDataSeries;
import com.fr.plugin.chart.glyph.VanChartPlotGlyph;
import com.fr.plugin.chart.map.VanChartMapPlot;
import com.fr.plugin.chart.map.data.MapAreaNameValue;
import com.fr.plugin.chart.map.data.MapMatchResult;
import com.fr.plugin.chart.map.data.VanChartMapChartData;
import com.fr.plugin.chart.map.server.ChartGEOJSONHelper;
import com.fr.plugin.chart.type.MapLinkKeyType;
import com.fr.plugin.chart.type.MapType;
import com.fr.plugin.chart.type.ZoomLevel;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Tree levels are offset from layer lists: level 0 is the root node and data layer i lives at tree
 * level i + 1, so per-layer lists are read with level or level - 1 depending on the method.
 */
public class VanChartDrillMapPlot extends VanChartMapPlot {

	/**
	 * Identifier returned by getPlotID.
	 */
	public static final String VAN_CHART_DRILL_MAP_ID = "VanChartDrillMapPlot";

	//每层地图的类型
	private List<MapType> layerMapTypeList = new ArrayList<MapType>();
	//每层地图的视图级别
	private List<ZoomLevel> layerLevelList = new ArrayList<ZoomLevel>();

	/**
	 * Copied onto the glyph in install4PlotGlyph, deep-cloned in clone and written to XML
	 * unconditionally, so it must not be null.
	 */
	private DrillMapTools drillMapTools = new DrillMapTools();

	/**
	 * Indexed directly by level in getMatchResult; level -2 bypasses this list and uses the
	 * superclass result.
	 */
	private List<MapMatchResult> matchResultList = new ArrayList<MapMatchResult>();

	/**
	 * Returned by getHotHyperLink for the DRILL_TOOLS identifier and written to XML only when set.
	 */
	private NameJavaScriptGroup drillUpHyperLink;

	//每层地图的序列颜色 形如{{1: {序列名 : 颜色}}}
	private Map<Integer, Map<String, Color>> levelSeriesColor = new HashMap<Integer, Map<String, Color>>();

	/**
	 * Static sample data shared by every instance and returned by defaultChartData; not from
	 * bottom data, so it takes the per-layer branch as a single first layer.
	 */
	private static DrillMapChartData AREA_MAP_DATA = new DrillMapChartData();
	/**
	 * Sample points carry coordinates, so they pass verifyLngLat and, if no node has their name,
	 * become new level-1 children of the root.
	 */
	private static DrillMapChartData POINT_MAP_DATA = new DrillMapChartData();

	static {
		// Sample series name is the localized series label with the character '1' appended.
		String seriesName = InterProviderFactory.getProvider().getLocText("Fine-Engine_Chart_Series") + '1';
		List areaList = new ArrayList();
		// Area entries carry no coordinates and set useAreaName, so they are matched purely by
		// name.
		areaList.add(new MapAreaNameValue(Inter.getLocText("Fine-Engine_Chart_JiangSu", Locale.CHINA), null, null, 100.0, true));
		areaList.add(new MapAreaNameValue(Inter.getLocText("Fine-Engine_Chart_XiZang", Locale.CHINA), null, null, 200.0, true));
		VanChartMapChartData vanChartMapChartData = new VanChartMapChartData();
		vanChartMapChartData.addSeries(seriesName, areaList);
		AREA_MAP_DATA.setFromBottomData(false);
		AREA_MAP_DATA.addSingleLayerChartData(vanChartMapChartData);

		List pointList = new ArrayList();
		// Point entries set useAreaName false and carry longitude and latitude.
		pointList.add(new MapAreaNameValue(Inter.getLocText("Fine-Engine_Chart_JiangSu"), 118.8586, 32.915, 100.0, false));
		pointList.add(new MapAreaNameValue(Inter.getLocText("Fine-Engine_Chart_XiZang"), 87.8695, 31.6846, 200.0, false));
		VanChartMapChartData vanChartPointMapData = new VanChartMapChartData();
		vanChartPointMapData.addSeries(seriesName, pointList);
		POINT_MAP_DATA.setFromBottomData(false);
		POINT_MAP_DATA.addSingleLayerChartData(vanChartPointMapData);
	}

	public NameJavaScriptGroup getDrillUpHyperLink() {
		return drillUpHyperLink;
	}

	public void setDrillUpHyperLink(NameJavaScriptGroup drillUpHyperLink) {
		this.drillUpHyperLink = drillUpHyperLink;
	}

	public List<MapType> getLayerMapTypeList() {
		return layerMapTypeList;
	}

	public void setLayerMapTypeList(List<MapType> layerMapTypeList) {
		this.layerMapTypeList = layerMapTypeList;
	}

	public List<ZoomLevel> getLayerLevelList() {
		return layerLevelList;
	}

	public void setLayerLevelList(List<ZoomLevel> layerLevelList) {
		this.layerLevelList = layerLevelList;
	}

	public DrillMapTools getDrillMapTools() {
		return drillMapTools;
	}

	public void setDrillMapTools(DrillMapTools drillMapTools) {
		this.drillMapTools = drillMapTools;
	}

	public List<MapMatchResult> getMatchResultList() {
		return matchResultList;
	}

	public void setMatchResultList(List<MapMatchResult> matchResultList) {
		this.matchResultList = matchResultList;
	}

	@Override
	public MapMatchResult getMatchResult(int level) {
		// -2 is the bottom-level request; any other level reads the list and yields null once
		// level reaches the list size.
		if (level == -2) {
			return super.getMatchResult(level);
		}
		List<MapMatchResult> matchResults = getMatchResultList();
		if (matchResults.size() <= level) {
			return null;
		}
		return matchResults.get(level);
	}

	public VanChartDrillMapPlot() {
	}

	public VanChartDrillMapPlot(MapType mapType) {
		super(mapType);
	}

	/**
	 * Fills a fresh drill glyph through install4PlotGlyph before returning it.
	 */
	public PlotGlyph createPlotGlyph(ChartData chartData) {
		VanChartDrillMapPlotGlyph plotGlyph = new VanChartDrillMapPlotGlyph();
		install4PlotGlyph(plotGlyph, chartData);

		return plotGlyph;
	}

	/**
	 * 获取超链
	 *
	 * @param identifier 超链标识
	 * @return 要求的超链
	 */
	public NameJavaScriptGroup getHotHyperLink(String identifier) {
		// Only the drill-tools identifier selects the drill-up link; every other key falls back to
		// the normal hot hyperlink.
		MapLinkKeyType type = MapLinkKeyType.parse(identifier);
		switch (type) {
			case DRILL_TOOLS:
				return getDrillUpHyperLink();
			default:
				return getHotHyperLink();
		}
	}
	
	/**
	 * Returning false keeps a single shared hot hyperlink for all links instead of different ones.
	 */
	protected boolean useDiffHyperLink() {
		return false;
	}
	
	@Override
	public int getDetailType() {
		// POINT gives 1, CUSTOM gives 2, and AREA or any other type gives 0.
		switch (getMapType()) {
			case POINT:
				return 1;
			case CUSTOM:
				return 2;
			case AREA:
			default:
				return 0;
		}
	}

	public void install4PlotGlyph(VanChartDrillMapPlotGlyph plotGlyph, ChartData chartData) {
		// The drill settings are placed on the glyph before delegating, so they are present when
		// the superclass installs the rest.
		plotGlyph.setDrillMapTools(getDrillMapTools());
		plotGlyph.setDrillUpHyperLink(getDrillUpHyperLink());
		super.install4PlotGlyph(plotGlyph, chartData);
	}

	@Override
	protected void addSeries2PlotGlyph(VanChartPlotGlyph plotGlyph, ChartData chartData) {
		if (chartData == null) {
			return;
		}

		// Fallback empty root, kept when the data is not drill-map data or the GeoJSON tree has no
		// root entry.
		VanChartDrillMapDataPoint root = new VanChartDrillMapDataPoint();

		if (chartData instanceof DrillMapChartData && plotGlyph instanceof VanChartDrillMapPlotGlyph) {
			DrillMapChartData drillMapChartData = (DrillMapChartData) chartData;
			// One colour per entry of the standard colour array, later picked modulo its length.
			Color[] colors = ChartBaseUtils.createFillColorArray(getPlotFillStyle(), ChartConstants.CHART_COLOR_ARRAY.length);
			if (drillMapChartData.isFromBottomData()) {
				//从最细展开的数据需要从geojson树那里取一棵树 再把数据放进去试图取名字一样的节点 都找到就放进去 不然直接新增节点(要打灰色)
				Map<String, VanChartDrillMapDataPoint> idMap = ChartGEOJSONHelper.getMapRootNodeAndAllLeafs(getGeoUrl());
				if (idMap.get("rootgeojsonroot") != null) {
					root = idMap.get("rootgeojsonroot");
				}

				// -2 selects the last configured layer type, i.e. the bottom level.
				MapType mapType = getMapTypeByLevel(-2);
				// Only the name set is used; it feeds the area-name matching of every series.
				TwoTuple<?, Set<String>> pointAndNameSet = ChartGEOJSONHelper.getTreeNodeAndItems(getGeoUrl(), -2, mapType, true);
				Set<String> nameSet = pointAndNameSet.getSecond();

				// Level 0 is the colour key, and dealDrillMapDataPoint reads that same key for
				// every node when isBottom is true.
				dealBottomData(root, idMap, drillMapChartData.getBottomChartData(), 0, colors, nameSet);
			} else {
				//每层的数据需要获取每层的id集合 然后再利用每层的url获取地图 再把数据填进去 有名字相同就用 没有就新增
				Map<Integer, Map<String, VanChartDrillMapDataPoint>> levelNodes = ChartGEOJSONHelper.getMapRootNodeAndAllLevelNodes(getGeoUrl());
				Map<String, VanChartDrillMapDataPoint> rootNodes = levelNodes.get(0);
				if (rootNodes != null && rootNodes.get("rootgeojsonroot") != null) {
					root = rootNodes.get("rootgeojsonroot");


					List eachLayerChartDataList = drillMapChartData.getEachLayerChartDataList();
					int size = eachLayerChartDataList.size();
					// Layers without data or without geo nodes are skipped, leaving that tree
					// level unfilled.
					for (int i = 0; i < size; i++) {
						VanChartMapChartData eachLayerChartData = (VanChartMapChartData) eachLayerChartDataList.get(i);
						if (eachLayerChartData == null) {
							continue;
						}
						Map<String, VanChartDrillMapDataPoint> idMap = levelNodes.get(i + 1);
						if (idMap == null) {
							continue;
						}
						MapType mapType = getMapTypeByLevel(i);
						TwoTuple<?, Set<String>> pointAndNameSet = ChartGEOJSONHelper.getTreeNodeAndItems(getGeoUrl(), i, mapType, true);
						Set<String> nameSet = pointAndNameSet.getSecond();

						// Layer i is written into tree level i + 1, and its colours are stored
						// under that level.
						dealEachLayerData(root, idMap, eachLayerChartData, i + 1, colors, nameSet);
					}
				}
			}

			// The root's children are level 1, so the root and its first series take level 1's
			// chart type.
			String chartType = getChartType(1);
			root.setChartType(chartType);
			if (root.getFirstSeries() != null) {
				root.getFirstSeries().setChartType(chartType);
			}

			dealSeriesAndPointAttr(root, drillMapChartData.isFromBottomData());

		}

		if (plotGlyph instanceof VanChartDrillMapPlotGlyph) {
			// The root's area name is taken from the glyph's geo URL, not from the data.
			root.setMapAreaName(ChartGEOJSONHelper.getPresentNameWithPath(((VanChartDrillMapPlotGlyph) plotGlyph).getGeoUrl()));
			((VanChartDrillMapPlotGlyph) plotGlyph).setRoot(root);
		}
	}

	/**
	 * 根据层级获取地图的类型
	 *
	 * @param level 层级
	 * @return 类型
	 */
	private MapType getMapTypeByLevel(int level) {
		// With layers configured, -2 picks the last entry and any other level indexes the list;
		// e.g. [AREA, POINT] gives POINT for -2 and AREA for 0.
		if (layerMapTypeList.size() > 0) {
			return -2 == level ? layerMapTypeList.get(layerMapTypeList.size() - 1) : layerMapTypeList.get(level);
		}
		// Without layers the plot type decides, and CUSTOM or anything else becomes AREA.
		switch (getMapType()) {
			case POINT:
				return MapType.POINT;
			case AREA:
			default:
				return MapType.AREA;
		}
	}

	private ZoomLevel getZoomListener(int level) {
		// Tree level 0 is the root and always gets AUTO; levels past the list also get AUTO, e.g.
		// level 2 with a two-entry list.
		if (level == 0) {
			return ZoomLevel.AUTO;
		}
		return layerLevelList.size() > level ? layerLevelList.get(level) : ZoomLevel.AUTO;
	}

	private String getChartType(int level) {
		// Point levels use the marker type's JSON string; all other levels use "areaMap", which
		// dealSeriesAttr compares against.
		return isPointLevel(level) ? getMapMarkerType().getJSONString() : "areaMap";
	}

	private boolean isPointLevel(int level) {
		// The root is never a point level; tree level n reads layer n - 1, e.g. [AREA, POINT]
		// makes level 2 a point level, while a POINT plot type makes every non-root level one.
		if (level == 0) {
			return false;
		}
		return getMapType() == MapType.POINT || layerMapTypeList.size() >= level && layerMapTypeList.get(level - 1) == MapType.POINT;
	}

	//把最细展开的数据填进去
	private void dealBottomData(VanChartDrillMapDataPoint root, Map<String, VanChartDrillMapDataPoint> idMap, VanChartMapChartData data, int level, Color[] colors, Set<String> nameSet) {
		// Bottom data always goes through the shared filling routine with isBottom true.
		dealNodesAndData(root, idMap, data, true, level, colors, nameSet);
	}

	//给没数据的节点设置序列名和求和 mapValue
	private void addSeriesNameAndValueToParent(VanChartDrillMapDataPoint point, String seriesName, Object mapValue) {
		VanChartDrillMapDataPoint parent = point.getParent();
		// Stopping at level 0 keeps the root itself from ever accumulating values.
		if (parent != null && parent.getLevel() > 0) {
			String chartType = getChartType(parent.getLevel());
			if (ComparatorUtils.equals(parent.getSeriesName(), seriesName)) {
				addPointValue(parent, mapValue);
                parent.setChartType(chartType);
            } else {
				String areaName = parent.getMapAreaName();
				VanChartDrillMapDataPoint p = parent.getParent();
				if (p != null) {
					// The lookup by series and area name lets later leaves of the same area add
					// into one point instead of creating duplicates.
					VanChartDrillMapDataPoint sameSeriesPoint = p.getDataPointWithSeriesNameAndAreaName(seriesName, areaName);
					if (sameSeriesPoint == null) {
						sameSeriesPoint = new VanChartDrillMapDataPoint();
						sameSeriesPoint.setValid();
						sameSeriesPoint.setSeriesName(seriesName);
						sameSeriesPoint.setMapAreaName(areaName);
						sameSeriesPoint.setChartType(chartType);
						p.addOtherSeriesPoint(chartType, seriesName, sameSeriesPoint);
					}
					addPointValue(sameSeriesPoint, mapValue);
				}
			}
			// Recursion continues from the parent even when the value went into a sibling point,
			// so higher levels still receive it.
			addSeriesNameAndValueToParent(parent, seriesName, mapValue);
		}
	}

	//往点里累加值
	private void addPointValue(VanChartDataPoint point, Object value) {
		// Adds into the existing map value; e.g. a point holding 10 and a value of "2.5" ends with
		// 12.5.
		if (point == null) {
			return;
		}
		Number number = Utils.objectToNumber(value, true);
		// When conversion gives null the point keeps both its value and its null flag.
		if (number != null) {
			point.setValueIsNull(false);
			point.setMapValue(point.getDoubleMapValue() + number.doubleValue());
		}
	}

	private void dealEachLayerData(VanChartDrillMapDataPoint root, Map<String, VanChartDrillMapDataPoint> idMap, VanChartMapChartData eachLayerChartData, int level, Color[] colors, Set<String> nameSet){
		// Per-layer data uses the same routine with isBottom false.
		dealNodesAndData(root, idMap, eachLayerChartData, false, level, colors, nameSet);
	}

	/**
	 * 按序列把数据放到节点中 记录该层每个序列的颜色
	 * 第一个有匹配点的序列作为第一序列 其余作为其他序列
	 */
	private void dealNodesAndData(VanChartDrillMapDataPoint root, Map<String, VanChartDrillMapDataPoint> idMap, VanChartMapChartData data, boolean isBottom, int level, Color[] colors, Set<String> nameSet) {
		// Null data returns before any colour is recorded for this level.
		if (data == null) {
			return;
		}
		List seriesNameList = data.getSeriesNameList();
		// Colours accumulate per level in a map shared across calls and read back later by
		// dealDrillMapDataPoint.
		Map<String, Color> thisLevelSeriesColor = levelSeriesColor.get(level);
		if (thisLevelSeriesColor == null) {
			thisLevelSeriesColor = new HashMap<String, Color>();
			levelSeriesColor.put(level, thisLevelSeriesColor);
		}
		// Pre-increment means the first series gets colour 0; the index wraps modulo the colour
		// array length.
		int count = -1;
		boolean isFirst = true;
		// Tracks area names already used by the current series; it is passed as the nameSet
		// parameter of getDrillMapDataPointFromNodes.
		Set<String> selectedItems = new HashSet<String>();
		for (Object object : seriesNameList) {
			//每个序列都需要重置已使用的名字
			selectedItems.clear();

			String seriesName = Utils.objectToString(object);
			// Every series gets a colour, even one that matches no node.
			thisLevelSeriesColor.put(seriesName, colors[(++count) % ChartConstants.CHART_COLOR_ARRAY.length]);
			List<MapAreaNameValue> valueList = data.getSeries(object);
			if (isFirst) {
				// A series becomes the first series only if it matched something; e.g. with A
				// unmatched and B matched, B is first and C goes to dealOtherSeries.
				isFirst = dealFirstSeries(data, root, idMap, isBottom, level, valueList, selectedItems, seriesName, nameSet);
			} else {
				dealOtherSeries(data, root, idMap, isBottom, level, valueList, seriesName, nameSet);
			}
		}
	}

	/**
	 * Writes this series into the geo nodes themselves and returns true only if no entry matched a
	 * node or became a level-1 point.
	 */
	private boolean dealFirstSeries(VanChartMapChartData data, VanChartDrillMapDataPoint root, Map<String, VanChartDrillMapDataPoint> idMap, boolean isBottom, int level, List<MapAreaNameValue> valueList, Set<String> selectedItems, String seriesName, Set<String> nameSet) {
		boolean isFirst = true;
		// Maps data area names to geo names, using the data's custom matching result.
		Map<String, String> matchInfo = ChartGEOJSONHelper.matchAreaList(valueList, nameSet, data.getCustomResult());
		for (MapAreaNameValue mapAreaNameValue : valueList) {
			// Name-based entries always pass; coordinate entries need numeric longitude and
			// latitude.
			if (!verifyLngLat(mapAreaNameValue)) {
				continue;
			}
			String areaName = Utils.objectToString(mapAreaNameValue.getAreaName());
			VanChartDrillMapDataPoint pointInMap = getDrillMapDataPointFromNodes(data, idMap, areaName, level, selectedItems, matchInfo);
			if (pointInMap != null) {
				isFirst = false;
				String chartType = getChartType(pointInMap.getLevel());
				// The zoom setting comes from the node's own tree level, not from the data level
				// argument.
				pointInMap.setZoomListener(getZoomListener(pointInMap.getLevel()));
				pointInMap.setSeriesName(seriesName);
				pointInMap.setValid();
				initMapPointAreaNameAndValue(chartType, mapAreaNameValue, areaName, pointInMap);
				if (isBottom) {
					// Bottom data names every unnamed ancestor with this series and then sums the
					// value up the tree.
					addFirstSeriesName(pointInMap, seriesName);
					//如果是最细展开的数据他的父节点如果没有数据 就需要加上该序列所有value的和
					addSeriesNameAndValueToParent(pointInMap, seriesName, mapAreaNameValue.getValue());
				} else {
					//普通展开 父节点已有效时设置其第一序列名并向上设为有效
					VanChartDrillMapDataPoint parent = pointInMap.getParent();
					// Per-layer data only links to a parent made valid by an earlier layer, then
					// marks the whole chain up to the root valid.
					if (parent != null && parent.isValid()) {
						parent.setFirstSeriesName(seriesName, chartType);
						setParentValid(parent);
					}
				}
			} else if (!mapAreaNameValue.isUseAreaName() && level == 1 && root != null) {
				//第一层使用经纬度的点直接新增 并把根节点设为有效
				isFirst = false;
				root.setFirstSeriesName(seriesName, getChartType(level));
				setParentValid(root);

				root.addChildren(initFirstLevelLngLatPoint(seriesName, mapAreaNameValue, areaName));
			}
		}
		return isFirst;
	}

	/**
	 * Later series never overwrite the matched geo nodes; each match adds a separate point to the
	 * parent's other-series collection.
	 */
	private void dealOtherSeries(VanChartMapChartData data, VanChartDrillMapDataPoint root, Map<String, VanChartDrillMapDataPoint> idMap, boolean isBottom, int level, List<MapAreaNameValue> valueList, String seriesName, Set<String> nameSet) {
		Map<String, String> matchInfo = ChartGEOJSONHelper.matchAreaList(valueList, nameSet, data.getCustomResult());
		for (MapAreaNameValue mapAreaNameValue : valueList) {
			if (!verifyLngLat(mapAreaNameValue)) {
				continue;
			}
			String areaName = Utils.objectToString(mapAreaNameValue.getAreaName());
			String matchName = matchInfo.get(areaName);
			// Without a custom match the raw area name is looked up.
			String matchedName = StringUtils.isNotEmpty(matchName) ? matchName : areaName;
			VanChartDrillMapDataPoint point = idMap.get(matchedName);
			if (point != null) {
				point.setValid();
				String chartType = getChartType(point.getLevel());
				VanChartDrillMapDataPoint parent = point.getParent();
				if (parent != null) {
					// Per-layer data only attaches when the parent is already valid, while bottom
					// data always does and validates the parent.
					if (isBottom || parent.isValid()) {
						parent.setValid();
						VanChartDrillMapDataPoint parentPoint = new VanChartDrillMapDataPoint();
						parentPoint.setValid();
						parentPoint.setSeriesName(seriesName);
						initMapPointAreaNameAndValue(chartType, mapAreaNameValue, areaName, parentPoint);
						// Stores the geo name that matched, which can differ from the displayed
						// area name.
						parentPoint.setMapMatchAreaName(matchedName);
						parent.addOtherSeriesPoint(chartType, seriesName, parentPoint);
					}
					if (isBottom) {
						// Bottom data also sums this series' value into the ancestors.
						addSeriesNameAndValueToParent(point, seriesName, mapAreaNameValue.getValue());
					}
				}
			} else if (!mapAreaNameValue.isUseAreaName() && level == 1 && root != null) {
				// Unmatched coordinate entries on layer 1 become other-series points directly on
				// the root.
				root.addOtherSeriesPoint(getChartType(level), seriesName, initFirstLevelLngLatPoint(seriesName, mapAreaNameValue, areaName));
			}
		}
	}

	private boolean verifyLngLat(MapAreaNameValue mapAreaNameValue) {
		// Both coordinates are checked as their string forms; e.g. 118.8586 and 32.915 pass, while
		// a missing longitude fails.
		return mapAreaNameValue.isUseAreaName() || (StableUtils.isNumber(Utils.objectToString(mapAreaNameValue.getLongitude())) && StableUtils.isNumber(Utils.objectToString(mapAreaNameValue.getLatitude())));
	}

	private VanChartDrillMapDataPoint initFirstLevelLngLatPoint(String seriesName, MapAreaNameValue mapAreaNameValue, String areaName) {
		// Always uses level 1's chart type, since these points hang directly under the root.
		VanChartDrillMapDataPoint point = new VanChartDrillMapDataPoint();
		point.setValid();
		point.setSeriesName(seriesName);
		initMapPointAreaNameAndValue(getChartType(1), mapAreaNameValue, areaName, point);
		return point;
	}

	/**
	 * 将该点和其所有父节点设置有效
	 */
	private void setParentValid(VanChartDrillMapDataPoint point) {
		// Marks the node and every ancestor valid, ending above the root, whose parent is null.
		if (point != null) {
			point.setValid();
			setParentValid(point.getParent());
		}
	}

	/**
	 * 从节点中取出该名字对应的点 名字已被使用过时新建一个同名的空点
	 */
	private VanChartDrillMapDataPoint getDrillMapDataPointFromNodes(VanChartMapChartData data, Map<String, VanChartDrillMapDataPoint> idMap, String areaName, int level, Set<String> nameSet, Map<String, String> matchInfo) {
		// Here nameSet holds the names the current series has already used, not the geo name set.
		VanChartDrillMapDataPoint pointInMap = null;
		Map<String, String> customResult = data.getCustomResult();
		String matchName = matchInfo.get(areaName);
		pointInMap = idMap.get(StringUtils.isNotEmpty(matchName) ? matchName : areaName);
		// Records on the geo parent how a custom-matched name maps to its displayed path.
		if (pointInMap != null && pointInMap.getParent() != null) {
			//pointInMap的parent是地图的原生节点 如果使用了自定义匹配 则给节点增加一个映射关系法名字 形如{{台湾, 中国/台湾}}
			if (pointInMap.getParent().getCustomResult() == null) {
				pointInMap.getParent().setCustomResult(new HashMap<String, String>());
			}
			if (customResult.containsKey(areaName)) {
				pointInMap.getParent().getCustomResult().put(areaName, ChartGEOJSONHelper.getPresentNameWithPath(customResult.get(areaName)));
			}
		}
		VanChartDrillMapDataPoint mapDataPointFromNodes;
		// 如果节点中有名字一样的点但是他已经被使用过了 就需要新建一个点
		if (pointInMap != null && nameSet.contains(areaName)) {
			mapDataPointFromNodes = new VanChartDrillMapDataPoint();
			mapDataPointFromNodes.setValueIsNull(true);
			mapDataPointFromNodes.setLevel(level);
			mapDataPointFromNodes.setMapAreaName(areaName);
			mapDataPointFromNodes.setParent(pointInMap.getParent());
			if (pointInMap.getParent() != null) {
				pointInMap.getParent().addChildren(mapDataPointFromNodes);
			}
		} else {
			mapDataPointFromNodes = pointInMap;
		}
		//往已经选中的集合中添加选中名字
		nameSet.add(areaName);
		return mapDataPointFromNodes;
	}

	/**
	 * 把该序列名添加到其父节点及以上的序列中
	 *
	 * @param point      当前点
	 * @param seriesName 序列名
	 */
	private void addFirstSeriesName(VanChartDrillMapDataPoint point, String seriesName) {
		// Climbs while ancestors have no series name and stops at the first named one; the root is
		// included because no level check is made.
		VanChartDrillMapDataPoint parent = point.getParent();
		if (parent != null && parent.getSeriesName() == null) {
			parent.setZoomListener(getZoomListener(parent.getLevel()));
			// The chart type comes from the child's level, which is the level whose points the
			// parent's series holds.
			parent.setFirstSeriesName(seriesName, getChartType(point.getLevel()));
			parent.setValid();
			parent.setSeriesName(seriesName);

			addFirstSeriesName(parent, seriesName);
		}
	}

	/**
	 * 设置所有序列和点的颜色及条件属性
	 */
	private void dealSeriesAndPointAttr(VanChartDrillMapDataPoint root, boolean isBottom) {
		// Condition presence is checked once here and passed down through the whole recursion.
		if (root != null) {
			ConditionCollection areaConditionCollection = getConditionCollection();
			boolean areaConditionAttrSize = areaConditionCollection.getConditionAttrSize() > 0;

			ConditionCollection pointConditionCollection = getPointConditionCollection();
			boolean pointConditionAttrSize = pointConditionCollection.getConditionAttrSize() > 0;
			dealDrillMapDataPoint(isBottom, root, areaConditionAttrSize, pointConditionAttrSize, areaConditionCollection, pointConditionCollection);
		}
	}

	private void dealDrillMapDataPoint(boolean isBottom, VanChartDrillMapDataPoint root, boolean areaConditionAttrSize, boolean pointConditionAttrSize, ConditionCollection areaConditionCollection, ConditionCollection pointConditionCollection) {
		// Bottom data always reads colour key 0; otherwise a node's children use key level + 1,
		// e.g. the root at level 0 reads key 1.
		int level = isBottom ? 0 : root.getLevel() + 1;
		Map<String, Color> seriesColor = levelSeriesColor.get(level);
		//设置第一序列属性
		dealSeriesAttr(true, isBottom, seriesColor, root.getFirstSeries(), areaConditionAttrSize, pointConditionAttrSize, areaConditionCollection, pointConditionCollection);
		//设置后面序列属性
		Map otherSeriesMap = root.getOtherSeriesMap();
		// Other-series points are styled but not descended into.
		for (Object seriesName : otherSeriesMap.keySet()) {
			dealSeriesAttr(false, isBottom, seriesColor, (VanChartDataSeries) otherSeriesMap.get(seriesName), areaConditionAttrSize, pointConditionAttrSize, areaConditionCollection, pointConditionCollection);
		}
	}

	private void dealSeriesAttr(boolean isFirst, boolean isBottom, Map<String, Color> seriesColor, VanChartDataSeries firstSeries, boolean areaConditionAttrSize, boolean pointConditionAttrSize, ConditionCollection areaConditionCollection, ConditionCollection pointConditionCollection) {
		// No styling happens without the series or without colours recorded for that level.
		if (firstSeries == null || seriesColor == null) {
			return;
		}
		// Colour is looked up by series name; a name missing from the level's map gives a null
		// default colour.
		Color color = seriesColor.get(firstSeries.getSeriesName());
		firstSeries.setDefaultColor(color);
		// The chart type chooses between the area and the point condition sets.
		boolean isAreaLevel = ComparatorUtils.equals(firstSeries.getChartType(), "areaMap");
		//序列层级根据条件属性是否有值
		boolean areaHasCondition = hasCustomCondition(isAreaLevel, areaConditionAttrSize, pointConditionAttrSize);

		ConditionCollection currentCollection = condition(isAreaLevel, areaConditionCollection, pointConditionCollection);
		dealDataSeriesOtherAttr(firstSeries, areaHasCondition, currentCollection);
		//设置点属性
		int pointCount = firstSeries.getDataPointCount();
		for (int i = 0; i < pointCount; i++) {
			VanChartDataPoint point = firstSeries.getDataPoint(i);
			dealDataPointOtherAttr(point, areaHasCondition, currentCollection, color, firstSeries);
			//第一序列中的非叶子点 继续递归设置其子序列属性
			if (isFirst && point instanceof VanChartDrillMapDataPoint && !((VanChartDrillMapDataPoint) point).isLeaf()) {
				dealDrillMapDataPoint(isBottom, (VanChartDrillMapDataPoint) point, areaConditionAttrSize, pointConditionAttrSize, areaConditionCollection, pointConditionCollection);
			}
		}
	}

	private boolean hasCustomCondition(boolean isAreaLevel, boolean areaConditionAttrSize, boolean pointConditionAttrSize) {
		return isAreaLevel ? areaConditionAttrSize : pointConditionAttrSize;
	}

	private ConditionCollection condition(boolean isAreaLevel, ConditionCollection areaConditionCollection, ConditionCollection pointConditionCollection) {
		return isAreaLevel ? areaConditionCollection : pointConditionCollection;
	}

	public ChartData defaultChartData() {
		// Sets the inherited flag before returning shared static sample data.
		useDefaultChartData = true;
		switch (getMapType()) {
			case AREA:
				return AREA_MAP_DATA;
			case POINT:
				return POINT_MAP_DATA;
			case CUSTOM:
			default:
				// CUSTOM plots follow the first layer's type and use area data when no layers are
				// configured.
				if (layerMapTypeList.size() > 0) {
					return layerMapTypeList.get(0) == MapType.POINT ? POINT_MAP_DATA : AREA_MAP_DATA;
				}
				return AREA_MAP_DATA;
		}
	}

	public String getPlotID() {
		return VAN_CHART_DRILL_MAP_ID;
	}

	public boolean equals(Object obj) {
		// Two plots are equal only if the superclass state and all five drill fields match.
		return obj instanceof VanChartDrillMapPlot && super.equals(obj)
				&& ComparatorUtils.equals(((VanChartDrillMapPlot) obj).getLayerLevelList(), getLayerLevelList())
				&& ComparatorUtils.equals(((VanChartDrillMapPlot) obj).getLayerMapTypeList(), getLayerMapTypeList())
				&& ComparatorUtils.equals(((VanChartDrillMapPlot) obj).getDrillMapTools(), getDrillMapTools())
				&& ComparatorUtils.equals(((VanChartDrillMapPlot) obj).getDrillUpHyperLink(), getDrillUpHyperLink())
				&& ComparatorUtils.equals(((VanChartDrillMapPlot) obj).getMatchResultList(), getMatchResultList());
	}

	public int hashCode() {
		// Starts from 0 and mixes four fields with factor 31; superclass state and the drill-up
		// link are not included.
		int result = 0;
		result = 31 * result + (layerMapTypeList != null ? layerMapTypeList.hashCode() : 0);
		result = 31 * result + (layerLevelList != null ? layerLevelList.hashCode() : 0);
		result = 31 * result + (drillMapTools != null ? drillMapTools.hashCode() : 0);
		result = 31 * result + (matchResultList != null ? matchResultList.hashCode() : 0);
		return result;
	}

	public Object clone() throws CloneNotSupportedException {
		// New lists let the clone's layers change independently, but the list elements are the
		// same objects.
		VanChartDrillMapPlot cloned = (VanChartDrillMapPlot) super.clone();
		List<MapType> mapTypeList = new ArrayList<MapType>();
		for (MapType mapType : layerMapTypeList) {
			mapTypeList.add(mapType);
		}
		cloned.setLayerMapTypeList(mapTypeList);

		List<ZoomLevel> zoomLevels = new ArrayList<ZoomLevel>();
		for (ZoomLevel level : layerLevelList) {
			zoomLevels.add(level);
		}
		cloned.setLayerLevelList(zoomLevels);

		// drillMapTools is cloned without a null check, so it must be set.
		cloned.setDrillMapTools((DrillMapTools) getDrillMapTools().clone());

		if (drillUpHyperLink != null) {
			cloned.drillUpHyperLink = (NameJavaScriptGroup) drillUpHyperLink.clone();
		}

		List<MapMatchResult> matchEntryList = new ArrayList<MapMatchResult>();
		// Match results are copied by reference, not cloned.
		for (MapMatchResult result : matchResultList) {
			matchEntryList.add(result);
		}
		cloned.setMatchResultList(matchEntryList);

		return cloned;
	}

	protected void readJavaScriptGroupXML(XMLableReader r) {
		// Reads a hyperlink group into the normal hot hyperlink.
		setHotHyperLink((NameJavaScriptGroup) r.readXMLObject(new NameJavaScriptGroup()));
	}

	protected void readPlotXML(XMLableReader r) {
		// The superclass reads its tags first; drill tags are then matched by name, and each list
		// is cleared so the XML replaces the defaults.
		super.readPlotXML(r);
		if (r.isChildNode()) {
			String tagName = r.getTagName();
			if (tagName.equals("layerMapTypeList")) {
				layerMapTypeList.clear();
				r.readXMLObject(new XMLReadable() {
					@Override
					public void readXML(XMLableReader reader) {
						if (reader.isChildNode() && reader.getTagName().equals("single")) {
							// A missing type attribute defaults to AREA.
							String type = reader.getAttrAsString("type", MapType.AREA.getStringType());
							layerMapTypeList.add(MapType.parse(type));
						}
					}
				});
			} else if (tagName.equals("layerLevelList")) {
				layerLevelList.clear();
				r.readXMLObject(new XMLReadable() {
					@Override
					public void readXML(XMLableReader reader) {
						if (reader.getTagName().equals("single")) {
							// Levels are stored as ordinals, matching what writeXML writes, with
							// AUTO's ordinal as the default.
							int level = reader.getAttrAsInt("level", ZoomLevel.AUTO.ordinal());
							layerLevelList.add(ZoomLevel.parseInt(level));
						}
					}
				});
			} else if (tagName.equals("DrillMapTools")) {
				setDrillMapTools((DrillMapTools) r.readXMLObject(new DrillMapTools()));
			} else if (ComparatorUtils.equals(tagName, "drillUpHyperLink")) {
				drillUpHyperLink = (NameJavaScriptGroup) r.readXMLObject(new NameJavaScriptGroup());
			} else if (tagName.equals("matchResultList")) {
				matchResultList.clear();
				r.readXMLObject(new XMLReadable() {
					@Override
					public void readXML(XMLableReader reader) {
						if (reader.getTagName().equals("matchResult")) {
							matchResultList.add((MapMatchResult) r.readXMLObject(new MapMatchResult()));
						}
					}
				});
			}

		}

	}

	public void writeXML(XMLPrintWriter writer) {
		// The layer lists are written even when empty; the drill-up link only when set; the tools
		// always.
		super.writeXML(writer);

		writer.startTAG("layerMapTypeList");
		for (MapType mapType : layerMapTypeList) {
			writer.startTAG("single").attr("type", mapType.getStringType()).end();
		}
		writer.end();


		writer.startTAG("layerLevelList");
		for (ZoomLevel zoomLevel : layerLevelList) {
			writer.startTAG("single").attr("level", zoomLevel.ordinal()).end();
		}
		writer.end();

		if (drillUpHyperLink != null) {
			writer.startTAG("drillUpHyperLink");
			drillUpHyperLink.writeXML(writer);
			writer.end();
		}

		drillMapTools.writeXML(writer);

		writer.startTAG("matchResultList");
		for (MapMatchResult result : matchResultList) {
			writer.startTAG("matchResult");
			result.writeXML(writer);
			writer.end();
		}
		writer.end();
	}

	@Override
	public MapType getAllLayersMapType() {
		// For CUSTOM, mixed layers give DRILL_CUSTOM and point-only layers give POINT; anything
		// else, including no layers, gives AREA.
		switch (getMapType()) {
			case CUSTOM:
				boolean hasArea = false;
				boolean hasPoint = false;
				for (MapType mapType : layerMapTypeList) {
					hasArea = hasArea || mapType == MapType.AREA;
					hasPoint = hasPoint || mapType == MapType.POINT;
				}
				return hasArea && hasPoint ? MapType.DRILL_CUSTOM : hasPoint ? MapType.POINT : MapType.AREA;
			case AREA:
			default:
				return getMapType();
		}
	}

	@Override
	public HyperLinkPara[] hyperLinkParas() {
		// Uses the shared map hyperlink parameter set.
		return HyperLinkParaHelper.MAP;
	}

	@Override
	public void addAttributeConfig(JSONObject plotJSON, ChartWebParaProvider webParas, ChartDataDefinitionProvider definitionProvider) {
		// Adds one dataStore entry per layer after the superclass configuration.
		super.addAttributeConfig(plotJSON, webParas, definitionProvider);

		JSONArray dataStoreArray = createStoreDataAttributeConfig(webParas, definitionProvider);
		plotJSON.put("dataStore", dataStoreArray);
	}

	/**
	 * 混合图添加mark属性配置
	 *
	 * @param markAttrArray         记录添加配置信息的jsonArray对象
	 * @param webParas              chart        相关设置
	 * @param dataDefinitionProvider 数据设置
	 * @throws JSONException
	 */
	public void addMarkAttrConfig(JSONArray markAttrArray, ChartWebParaProvider webParas, ChartDataDefinitionProvider dataDefinitionProvider) throws JSONException {
		// Without a data definition nothing is added.
		if (dataDefinitionProvider == null) {
			return;
		}
		// CUSTOM adds both area and point mark configs; types other than AREA, POINT or CUSTOM add
		// none.
		switch (getMapType()){
			case AREA:
				addAreaMapMarkAttributeConfig(markAttrArray, webParas, dataDefinitionProvider);
				break;
			case POINT:
				addPointMapMarkAttributeConfig(markAttrArray, webParas, dataDefinitionProvider);
				break;
			case CUSTOM:
				addAreaMapMarkAttributeConfig(markAttrArray, webParas, dataDefinitionProvider);
				addPointMapMarkAttributeConfig(markAttrArray, webParas, dataDefinitionProvider);
				break;
		}
	}

	/**
	 * Builds one JSON object per configured layer, in layer order, from the definitions reverted
	 * for the plot's geo URL.
	 */
	private JSONArray createStoreDataAttributeConfig(ChartWebParaProvider webParas, ChartDataDefinitionProvider definitionProvider) {
		JSONArray typeArray = new JSONArray();
		if (definitionProvider == null) {
			return typeArray;
		}
		List results = definitionProvider.result(new DrillMapDataRevertProcessor(getGeoUrl())).getResult();
		int count = layerMapTypeList.size();
		for (int i = 0; i < count; i++) {
			MapType mapType = layerMapTypeList.get(i);
			ZoomLevel zoomLevel = layerLevelList.get(i);
			AbstractDataDefinition result = (AbstractDataDefinition) results.get(i);
			// AREA layers use the area conditions and every other layer type uses the point
			// conditions.
			ConditionCollection dataSeriesCondition = mapType == MapType.AREA ? getConditionCollection() : getPointConditionCollection();
			JSONObject typeObject = new JSONObject();
			result.result(new SingleMapDataResultProcessor(typeObject, mapType, dataSeriesCondition, webParas));

			typeArray.put(typeObject);
		}
		return typeArray;
	}

	@Override
	protected void addJSONAboutData(ChartDataDefinitionProvider definitionProvider, JSONObject plotJSON, MapType mapType, ChartWebParaProvider webParas) {

	}

	@Override
	public void updateChartPopLinkPreStyleProvider(String oldWorkBookPath) {
		// The drill-up link is updated after the links handled by the superclass.
		super.updateChartPopLinkPreStyleProvider(oldWorkBookPath);
		updateChartPopLinkPreStyleProvider(oldWorkBookPath, getDrillUpHyperLink());
	}

	@Override
	public String getDetailTypeName() {
		// Appends a drill-map suffix to the map type's string form.
		return this.getMapType().toString() + "_DRILL_MAP";
	}
}
