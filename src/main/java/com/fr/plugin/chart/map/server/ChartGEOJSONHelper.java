/*
 * Builds area-name lookups and selection trees from map GeoJSON resources, and matches given area
 * names against known ones through a script engine. The drill-map methods walk a map recursively,
 * following each area to a same-named ".json" file in the parent's directory, and flatten the
 * resulting point tree into name-keyed maps. In those maps a duplicated name becomes a
 * "parent/area" key. The tree methods build a DefaultMutableTreeNode of areas at a chosen level,
 * with a NONE entry first, together with the set of selectable names. Shared static state is a
 * cached default map URL, cleared by reset, and a lazily built CanvasPainter that all callers use
 * under synchronization.
 */
package com.fr.plugin.chart.map.server;

import com.fr.base.FRContext;
import com.fr.base.Utils;
import com.fr.chartx.TwoTuple;
import com.fr.common.annotations.Compatible;
import com.fr.decision.webservice.v10.map.geojson.MapDataType;
import com.fr.decision.webservice.v10.map.geojson.bean.JSONMapper;
import com.fr.decision.webservice.v10.map.geojson.helper.GEOJSONHelper;
import com.fr.decision.webservice.v10.map.geojson.helper.GEOJSONUtils;
import com.fr.file.filetree.FileNode;
import com.fr.general.ComparatorUtils;
import com.fr.general.Inter;
import com.fr.graph.g2d.canvas.CanvasPainter;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.chart.drillmap.VanChartDrillMapDataPoint;
import com.fr.plugin.chart.map.data.MapAreaNameValue;
import com.fr.plugin.chart.type.MapType;
import com.fr.stable.CodeUtils;
import com.fr.stable.StableUtils;
import com.fr.workspace.WorkContext;
import com.fr.workspace.resource.WorkResource;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public class ChartGEOJSONHelper {
    /**
     * Level sentinels for getTreeNodeAndItems: DEFAULT_LEVEL and FIRST_LEVEL list the areas of the
     * given file directly, BOTTOM_LEVEL gathers the leaves of the resource tree, and any other
     * value descends that many levels.
     */
    public static final int DEFAULT_LEVEL = -1;
    public static final int BOTTOM_LEVEL = -2;
    public static final int FIRST_LEVEL = 0;
    /**
     * getDefaultJSONURL tries this path and then the next one, in that order, each passed through
     * CodeUtils.cjkDecode first.
     */
    private static final String DEFAULT_MAP1 = "world/中国";
    private static final String DEFAULT_MAP2 = "中国";
    /**
     * Key for the root point, stored in the same maps as the area names.
     */
    public static final String ROOT_MARK = "rootgeojsonroot";
    private static final String GEO_JSON_SUFFIX = ".json";
    /**
     * Cached result of getDefaultJSONURL; null means no search has been done yet.
     */
    private static String defaultGeoUrl = null;
    /**
     * Maps each top-level data type string to a locale key, so that a localized label is shown in
     * place of the raw root name.
     */
    private static final Map<String, String> ROOT_NAME_MAP = new HashMap<String, String>();
    /**
     * Built once by createEngine and shared; each script call synchronizes on it.
     */
    private static CanvasPainter engine;
    /**
     * Localized "none" label, placed in trees, item sets and match results; a replace entry equal
     * to it marks a name as deliberately left unmatched.
     */
    private static final String NONE = InterProviderFactory.getProvider().getLocText("Fine-Engine_Chart_Use_None");

    static {
        ROOT_NAME_MAP.put(MapDataType.GEOGRAPHIC.getStringType(),
                "Fine-Engine_Chart_Geographic");
        ROOT_NAME_MAP.put(MapDataType.IMAGE.getStringType(),
                "Fine-Engine_Chart_Map_Image_RootName");
        ROOT_NAME_MAP.put(MapDataType.PARAM.getStringType(),
                "Fine-Engine_Chart_Map_Param_RootName");
    }

    /**
     * reset
     */
    public static void reset() {
        // The next getDefaultJSONURL call searches again.
        defaultGeoUrl = null;
    }

    public static String getPresentNameWithPath(String name) {
        // When the path-derived name is one of the three data type strings, it is swapped for its
        // localized label; any other name is returned as is.
        String rootName = GEOJSONUtils.getNameWithJSONURL(name);
        return ROOT_NAME_MAP.containsKey(rootName) ? Inter.getLocText(ROOT_NAME_MAP.get(rootName)) : rootName;
    }

    public static String getDefaultJSONURL() {
        // Search order: the first default path, then the second, then the first GeoJSON file found
        // in the geographic directory. The first hit is cached.
        if (defaultGeoUrl == null) {
            try {
                defaultGeoUrl = StableUtils.pathJoin(new String[]{GEOJSONUtils.getMapDataTypePath(MapDataType.GEOGRAPHIC), CodeUtils.cjkDecode(DEFAULT_MAP1)});
                WorkResource workResource = WorkContext.getWorkResource();
                if (workResource.exist(defaultGeoUrl)) {
                    defaultGeoUrl = GEOJSONUtils.getJSONURLExcludeAreaPoint(defaultGeoUrl);
                    return defaultGeoUrl;
                }
                defaultGeoUrl = StableUtils.pathJoin(new String[]{GEOJSONUtils.getMapDataTypePath(MapDataType.GEOGRAPHIC), CodeUtils.cjkDecode(DEFAULT_MAP2)});
                if (workResource.exist(defaultGeoUrl)) {
                    defaultGeoUrl = GEOJSONUtils.getJSONURLExcludeAreaPoint(defaultGeoUrl);
                    return defaultGeoUrl;
                }
            } catch (Exception ignore) {
                // A failure here is only logged, and the directory scan below still runs.
                FineLoggerFactory.getLogger().error(ignore.getMessage(), ignore);
            }
            // If the scan finds nothing, the method returns whatever defaultGeoUrl holds at that
            // point; a non-null value is kept, so later calls skip the search until reset.
            String spatialGeohraphic = GEOJSONUtils.getMapDataTypePath(MapDataType.GEOGRAPHIC);
            try {
                FileNode[] nodes = FRContext.getFileNodes().list(spatialGeohraphic);
                for (FileNode node : nodes) {
                    String path = node.getEnvPath();
                    if (GEOJSONUtils.endWithGEOJSON(path)) {
                        defaultGeoUrl = GEOJSONUtils.getJSONURLExcludeAreaPoint(path);
                        return defaultGeoUrl;
                    }
                }
            } catch (Exception ignore) {
                FineLoggerFactory.getLogger().error(ignore.getMessage(), ignore);
            }
        }
        return defaultGeoUrl;
    }

    /**
     * Returns the root under ROOT_MARK plus the points collected by initMapChildNode, keyed by
     * name; if the map cannot be read, only the root entry is returned.
     */
    public static Map<String, VanChartDrillMapDataPoint> getMapRootNodeAndAllLeafs(String url) {
        JSONMapper root = CompatibleGEOJSONHelper.getGeoJSON(url);
        VanChartDrillMapDataPoint rootPoint = new VanChartDrillMapDataPoint();
        rootPoint.setValid();
        Map<String, List<VanChartDrillMapDataPoint>> namePoint = new HashMap<String, List<VanChartDrillMapDataPoint>>();
        List<VanChartDrillMapDataPoint> rootList = new ArrayList<VanChartDrillMapDataPoint>();
        rootList.add(rootPoint);
        namePoint.put(ROOT_MARK, rootList);
        if (root == null) {
            return dealRepeat(namePoint);
        }
        // Children start at level 1; the root's level is never set here.
        initMapChildNode(root, rootPoint, 1, namePoint, null);
        return dealRepeat(namePoint);
    }

    /**
     * Creates a child point for each area of jm, links it to parent, and recurses into any area
     * that has its own map file. namePoint, when not null, receives only areas from maps whose
     * areas have no sub-maps; levelNamePoint, when not null, receives points of every depth.
     */
    private static void initMapChildNode(JSONMapper jm, VanChartDrillMapDataPoint parent,
                                         int level, Map<String, List<VanChartDrillMapDataPoint>> namePoint,
                                         Map<Integer, Map<String, List<VanChartDrillMapDataPoint>>> levelNamePoint) {
        if (jm == null || parent == null) {
            return;
        }
        Set<String> areaNames = jm.calculateAreaNames();
        String parentDirURL = GEOJSONUtils.getDirURLWithJSONURL(jm.getPath());
        // areas are collected by name only when none of them has a deeper map
        boolean canAddLeafs = true;
        // This first pass only probes whether any area has its own file. For example, if one of
        // ten areas has a sub-map, none of the ten goes into namePoint, though the areas of that
        // sub-map may.
        for (String areaName : areaNames) {
            // A child map is looked up as parentDir/areaName.json; for example, area "A" in a map
            // whose directory is "d" is looked for at "d/A.json".
            String jsonURL = StableUtils.pathJoin(new String[]{parentDirURL, areaName + GEO_JSON_SUFFIX});
            JSONMapper geoJSON = CompatibleGEOJSONHelper.getGeoJSON(jsonURL);
            if (geoJSON != null) {
                canAddLeafs = false;
                break;
            }
        }
        for (String areaName : areaNames) {
            String jsonURL = StableUtils.pathJoin(new String[]{parentDirURL, areaName + GEO_JSON_SUFFIX});
            VanChartDrillMapDataPoint child = new VanChartDrillMapDataPoint();
            // Each child starts with a null value; its level and parent link are what dealRepeat
            // and addNodeToLevelMap rely on later.
            child.setValueIsNull(true);
            child.setLevel(level);
            child.setMapAreaName(areaName);
            child.setParent(parent);
            parent.addChildren(child);
            if (namePoint != null && canAddLeafs) {
                List<VanChartDrillMapDataPoint> childList = namePoint.get(areaName);
                if (childList == null) {
                    childList = new ArrayList<VanChartDrillMapDataPoint>();
                    namePoint.put(areaName, childList);
                }
                childList.add(child);
            }
            if (levelNamePoint != null) {
                addNodeToLevelMap(areaName, child, levelNamePoint);
            }
            // Recursion stops at areas with no child file, and only children that have one get a
            // geo URL.
            JSONMapper childJSON = CompatibleGEOJSONHelper.getGeoJSON(jsonURL);
            if (childJSON != null) {
                child.setGeoUrl(jsonURL);
                initMapChildNode(childJSON, child, level + 1, namePoint, levelNamePoint);
            }
        }
    }

    /**
     * Works like getMapRootNodeAndAllLeafs, but keeps points of every depth grouped by level and
     * then by name.
     */
    public static Map<Integer, Map<String, VanChartDrillMapDataPoint>> getMapRootNodeAndAllLevelNodes(String url) {
        JSONMapper root = CompatibleGEOJSONHelper.getGeoJSON(url);
        VanChartDrillMapDataPoint rootPoint = new VanChartDrillMapDataPoint();
        rootPoint.setValid();
        Map<Integer, Map<String, List<VanChartDrillMapDataPoint>>> levelNamePoint =
                new HashMap<Integer, Map<String, List<VanChartDrillMapDataPoint>>>();
        // The root is filed under the level that the new point reports, since its level is never
        // set.
        addNodeToLevelMap(ROOT_MARK, rootPoint, levelNamePoint);
        if (root == null) {
            return dealLevelRepeat(levelNamePoint);
        }
        // namePoint is null here, so only the per-level map is filled.
        initMapChildNode(root, rootPoint, 1, null, levelNamePoint);
        return dealLevelRepeat(levelNamePoint);
    }

    /**
     * dealRepeat runs on each level separately, so a name that repeats only across different
     * levels stays a plain key on each level.
     */
    private static Map<Integer, Map<String, VanChartDrillMapDataPoint>> dealLevelRepeat(
            Map<Integer, Map<String, List<VanChartDrillMapDataPoint>>> levelNamePoint) {
        Map<Integer, Map<String, VanChartDrillMapDataPoint>> map =
                new HashMap<Integer, Map<String, VanChartDrillMapDataPoint>>();
        for (Map.Entry<Integer, Map<String, List<VanChartDrillMapDataPoint>>> entry : levelNamePoint.entrySet()) {
            map.put(entry.getKey(), dealRepeat(entry.getValue()));
        }
        return map;
    }

    /**
     * A name held by one point keeps its own key; a name shared by several points is replaced by
     * "parentName/areaName" keys. For example, "X" under both "P" and "Q" becomes "P/X" and "Q/X",
     * with no plain "X" left. Shared-name points without a parent are dropped, and same-named
     * points under same-named parents collapse into one key, where the last one wins.
     */
    private static Map<String, VanChartDrillMapDataPoint> dealRepeat(Map<String, List<VanChartDrillMapDataPoint>> namePoint) {
        Map<String, VanChartDrillMapDataPoint> map = new HashMap<String, VanChartDrillMapDataPoint>();
        for (Map.Entry<String, List<VanChartDrillMapDataPoint>> entry : namePoint.entrySet()) {
            List<VanChartDrillMapDataPoint> points = entry.getValue();
            String areaName = entry.getKey();
            if (points.size() == 1) {
                map.put(areaName, points.get(0));
            } else {
                for (VanChartDrillMapDataPoint point : points) {
                    VanChartDrillMapDataPoint parent = point.getParent();
                    if (parent != null) {
                        map.put(parent.getMapAreaName() + '/' + areaName, point);
                    }
                }
            }
        }
        return map;
    }

    /**
     * Files the point under its own level and then its name, creating the inner map and list on
     * first use.
     */
    private static void addNodeToLevelMap(String name, VanChartDrillMapDataPoint point,
                                          Map<Integer, Map<String, List<VanChartDrillMapDataPoint>>> levelNamePoint) {
        int level = point.getLevel();
        Map<String, List<VanChartDrillMapDataPoint>> levelMap = levelNamePoint.get(level);
        if (levelMap == null) {
            levelMap = new HashMap<String, List<VanChartDrillMapDataPoint>>();
            levelNamePoint.put(level, levelMap);
        }
        List<VanChartDrillMapDataPoint> childList = levelMap.get(name);
        if (childList == null) {
            childList = new ArrayList<VanChartDrillMapDataPoint>();
            levelMap.put(name, childList);
        }
        childList.add(point);
    }

    public static String matchArea(String name, Set<String> areaNameSet) {
        // Uses an empty replacement map.
        return matchArea(name, areaNameSet, new HashMap<String, String>());
    }

    public static String matchArea(String name, Set<String> areaNameSet, Map<String, String> replace) {
        if (name == null) {
            return null;
        }
        createEngine();
        // The result is empty if the script call throws, and null if name is null.
        String match = "";
        synchronized (engine) {
            try {
                // All arguments are passed as JSON text: the name, the candidate names as an
                // array, and the replacement map as an object.
                Object o = engine.executeFunction("match", new Object[]{name, new JSONArray(areaNameSet).toString(), new JSONObject(replace).toString()});
                match = (String) o;
            } catch (Exception ignore) {
                FineLoggerFactory.getLogger().error(ignore.getMessage(), ignore);
            }
        }
        return match;
    }

    /**
     * Collects both the start and the end name of every pair. A name whose replace value equals
     * NONE skips the script and maps straight to NONE.
     */
    public static Map<String, String> matchAreaList(List<MapAreaNameValue> areaNames, Set<String> areaNameSet, Map<String, String> replace) {
        Set<String> namesSet = new HashSet<String>();
        Map<String, String> unlessNullName = new HashMap<String, String>();
        for (MapAreaNameValue areaName : areaNames) {
            String objectName = Utils.objectToString(areaName.getAreaName());
            String objectEndName = Utils.objectToString(areaName.getEndAreaName());
            if (!ComparatorUtils.equals(replace.get(objectName), NONE)) {
                namesSet.add(objectName);
            } else {
                unlessNullName.put(objectName, NONE);
            }
            if (!ComparatorUtils.equals(replace.get(objectEndName), NONE)) {
                namesSet.add(objectEndName);
            } else {
                unlessNullName.put(objectEndName, NONE);
            }
        }
        // Null names are dropped before they reach the script.
        namesSet.remove(null);
        Object[] names = namesSet.toArray();
        Map<String, String> map = matchAreaList(names, areaNameSet, replace);
        // Added after matching, so NONE overrides any script result for the same name.
        map.putAll(unlessNullName);
        return map;
    }

    public static Map<String, String> matchAreaList(Object[] names, Set<String> areaNameSet, Map<String, String> replace) {
        createEngine();
        // Stays "{}" if the script fails, in which case every name maps to null.
        String result = "{}";
        synchronized (engine) {
            try {
                Object o = engine.executeFunction("matchList", new Object[]{new JSONArray(names).toString(),
                                                                            new JSONArray(areaNameSet).toString(), new JSONObject(replace).toString()});
                result = (String) o;
            } catch (Exception ignore) {
                FineLoggerFactory.getLogger().error(ignore.getMessage(), ignore);
            }
        }
        Map<String, Object> m = new JSONObject(result).getMap();
        Map<String, String> map = new LinkedHashMap<String, String>();
        // Names missing from the script result are put first with null, in input order, and the
        // returned entries follow. For example, names [a, b] with the result {"b":"B"} give
        // {a=null, b=B}.
        for (Object o : names) {
            String areaName = Utils.objectToString(o);
            if (!m.containsKey(areaName)) {
                map.put(areaName, null);
            }
        }
        for (Map.Entry<String, Object> entry : m.entrySet()) {
            map.put(entry.getKey(), Utils.objectToString(entry.getValue()));
        }
        return map;
    }


    /**
     * Keeps the older signature; repeated area names are left unqualified.
     */
    @Compatible
    public static TwoTuple<DefaultMutableTreeNode, Set<String>> getTreeNodeAndItems(String jsonPath, int level, MapType type) {
        return getTreeNodeAndItems(jsonPath, level, type, false);
    }

    public static TwoTuple<DefaultMutableTreeNode, Set<String>> getTreeNodeAndItems(String jsonPath,
                                                                                     int level,
                                                                                     MapType type,
                                                                                     boolean containRepeated) {
        // For DEFAULT_LEVEL and FIRST_LEVEL, the areas of jsonPath go flat under an unlabeled
        // root, and containRepeated has no effect because the repeat map passed is null.
        if (level == DEFAULT_LEVEL || level == FIRST_LEVEL) {
            DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode();
            rootNode.add(new DefaultMutableTreeNode(NONE));
            TwoTuple<DefaultMutableTreeNode, Set<String>> result = getDefaultTreeNodeAndItems(jsonPath, rootNode,
                                                                                              new HashSet<String>(), type, null);
            // NONE is the tree's first child and is also added to the set.
            result.getSecond().add(NONE);
            return result;

        }
        // For other levels the resource tree node for jsonPath is the source, and the new root
        // copies its user object.
        DefaultMutableTreeNode treeNode = CompatibleGeoJSONTreeHelper.getNodeByJSONPath(jsonPath);
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(treeNode.getUserObject());
        rootNode.add(new DefaultMutableTreeNode(NONE));
        Set<String> itemsSet = new HashSet<String>();
        itemsSet.add(NONE);
        Map<String, List<DefaultMutableTreeNode>> repeatMap = null;
        // Without a repeat map, same-named areas from different files merge into one item in the
        // set.
        if (containRepeated) {
            repeatMap = new HashMap<String, List<DefaultMutableTreeNode>>();
        }
        if (level == BOTTOM_LEVEL) {
            getBottomTreeNodeAndItems(treeNode, rootNode, itemsSet, type, repeatMap);
        } else {
            getLevelTreeNodeAndItems(treeNode, rootNode, itemsSet, level, type, repeatMap);
        }
        return new TwoTuple<DefaultMutableTreeNode, Set<String>>(rootNode, itemsSet);
    }

    private static TwoTuple<DefaultMutableTreeNode, Set<String>> getDefaultTreeNodeAndItems(String jsonPath,
                                                                                            DefaultMutableTreeNode rootNode,
                                                                                            Set<String> itemsSet,
                                                                                            MapType type,
                                                                                            Map<String, List<DefaultMutableTreeNode>> repeatMap) {
        // A path that contains ".json" nowhere gets the suffix appended.
        if (!(jsonPath.indexOf(GEO_JSON_SUFFIX) >= 0)) {
            jsonPath += GEO_JSON_SUFFIX;
        }
        Set<String> areaNameSet = new HashSet<String>();
        // AREA maps read area GeoJSON and every other type reads point GeoJSON; an unreadable file
        // leaves areaNameSet empty.
        switch (type) {
            case AREA:
                if (GEOJSONHelper.getInstance().getAreaGeoJSON(jsonPath) != null) {
                    areaNameSet = GEOJSONHelper.getInstance().getAreaGeoJSON(jsonPath).calculateAreaNames();
                }
                break;
            default:
                if (GEOJSONHelper.getInstance().getPointGeoJSON(jsonPath) != null) {
                    areaNameSet = GEOJSONHelper.getInstance().getPointGeoJSON(jsonPath).calculateAreaNames();
                }
                break;
        }
        areaNameSet.remove("");

        DefaultMutableTreeNode node = rootNode;
        if (node == null) {
            node = new DefaultMutableTreeNode();
        }
        for (String areaName : areaNameSet) {
            DefaultMutableTreeNode subNode = new DefaultMutableTreeNode(areaName); // 名字
            String subName = areaName;
            // The first occurrence of a name keeps its plain label. The next one is labeled with
            // this file's display name plus "/area", and replaceSameNameArea relabels the first
            // occurrence after its own parent.
            if (repeatMap != null) {
                List<DefaultMutableTreeNode> treeNodeList = repeatMap.get(areaName);
                if (treeNodeList == null) {
                    treeNodeList = new ArrayList<DefaultMutableTreeNode>();
                    repeatMap.put(areaName, treeNodeList);
                } else {
                    // For example, "X" seen first under parent node P and then in file B ends up
                    // as "<P display name>/X" and "<B display name>/X".
                    subName = ChartGEOJSONHelper.getPresentNameWithPath(jsonPath) + '/' + areaName;
                    subNode = new DefaultMutableTreeNode(subName);
                    replaceSameNameArea(itemsSet, treeNodeList);
                }
                treeNodeList.add(subNode);
            }
            itemsSet.add(subName);
            node.add(subNode);
        }
        return new TwoTuple<DefaultMutableTreeNode, Set<String>>(node, itemsSet);
    }

    /**
     * Mirrors only the resource-tree branches that lead to areas. A node with no children is
     * treated as a map file whose areas are added under rootNode, and a copied inner node is
     * attached only if something was added beneath it.
     */
    private static void getBottomTreeNodeAndItems(DefaultMutableTreeNode treeNode,
                                                  DefaultMutableTreeNode rootNode, Set<String> itemsSet,
                                                  MapType type, Map<String, List<DefaultMutableTreeNode>> repeatMap) {
        if (treeNode.getChildCount() == 0) {
            Object rootName = rootNode.getUserObject();
            // The copy's user object is used as the path because it was taken from the resource
            // node.
            String path = Utils.objectToString(rootName);
            getDefaultTreeNodeAndItems(path, rootNode, itemsSet, type, repeatMap);
        }
        Enumeration enumeration = treeNode.children();
        while (enumeration.hasMoreElements()) {
            DefaultMutableTreeNode tree = (DefaultMutableTreeNode) enumeration.nextElement();
            DefaultMutableTreeNode newTree = new DefaultMutableTreeNode(tree.getUserObject());
            getBottomTreeNodeAndItems(tree, newTree, itemsSet, type, repeatMap);
            if (newTree.getChildCount() > 0) {
                rootNode.add(newTree);
            }
        }
    }

    /**
     * Counts level down one step per tree depth and lists the areas of each node reached at zero,
     * pruning empty branches. For example, level 1 lists the areas of each child of the starting
     * node.
     */
    private static void getLevelTreeNodeAndItems(DefaultMutableTreeNode treeNode,
                                                 DefaultMutableTreeNode rootNode, Set<String> itemsSet,
                                                 int level, MapType type, Map<String, List<DefaultMutableTreeNode>> repeatMap) {
        if (level == FIRST_LEVEL) {
            Object rootName = treeNode.getUserObject();
            String path = Utils.objectToString(rootName);
            getDefaultTreeNodeAndItems(path, rootNode, itemsSet, type, repeatMap);
        } else {
            Enumeration enumeration = treeNode.children();
            while (enumeration.hasMoreElements()) {
                DefaultMutableTreeNode tree = (DefaultMutableTreeNode) enumeration.nextElement();
                DefaultMutableTreeNode newTree = new DefaultMutableTreeNode(tree.getUserObject());
                getLevelTreeNodeAndItems(tree, newTree, itemsSet, level - 1, type, repeatMap);
                if (newTree.getChildCount() > 0) {
                    rootNode.add(newTree);
                }
            }
        }

    }

    /**
     * Only acts when exactly one earlier node holds the name, that is, on the second occurrence;
     * it relabels that node as parentDisplayName/area and swaps its item, so the plain name leaves
     * itemsSet.
     */
    private static void replaceSameNameArea(Set<String> itemsSet, List<DefaultMutableTreeNode> treeNodeList) {
        if (treeNodeList.size() == 1) {
            DefaultMutableTreeNode oldSubNode = treeNodeList.get(0);
            Object nodeName = oldSubNode.getUserObject();
            String areaName = Utils.objectToString(nodeName);

            TreeNode parent = oldSubNode.getParent();
            if (parent != null) {
                Object parentName = ((DefaultMutableTreeNode) parent).getUserObject();
                String subName = ChartGEOJSONHelper.getPresentNameWithPath(Utils.objectToString(parentName))
                                 + '/' + areaName;
                oldSubNode.setUserObject(subName);
                itemsSet.remove(areaName);
                itemsSet.add(subName);
            }
        }
    }

    /**
     * Synchronized so that concurrent first callers build a single engine; the three scripts are
     * loaded from classpath resources in the listed order.
     */
    private static synchronized CanvasPainter createEngine() {
        if (engine != null) {
            return engine;
        }
        CanvasPainter.Builder builder = null;
        try {
            builder = CanvasPainter.newDefaultBuilder().loadAndExecute(new String[]{
                    "/com/fr/plugin/chart/map/server/js/MapConstants.js",
                    "/com/fr/plugin/chart/map/server/js/MapMatch.js",
                    "/com/fr/plugin/chart/map/server/js/map-adapter.js"});
        } catch (Exception ignore) {
            FineLoggerFactory.getLogger().error(ignore.getMessage(), ignore);
        } finally {
            if (builder != null) {
                engine = builder.build();
            }
        }
        return engine;
    }

}
