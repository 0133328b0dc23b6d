/*
 * Builds the tree of multi-level pie pieces. Each point keeps its children, its parent, the plot
 * glyph as root and its level index. addDataPoint links a child to this parent and appends it.
 * toJSONObject writes the pie point's JSON, the category as name and, for a point with children,
 * each child's JSON in list order under "children". Writing the top point therefore writes the
 * whole tree beneath it.
 */
package com.fr.plugin.chart.multilayer;

import com.fr.chart.ChartWebPara;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.pie.VanChartPieDataPoint;
import com.fr.stable.web.Repository;

import java.util.ArrayList;
import java.util.List;

/**
 * A point of a multi-level pie: a piece of one level, with the pieces of the next level under it.
 */
public class VanChartMultiPieDataPoint extends VanChartPieDataPoint {

    private VanChartMultiPieDataPoint parent;
    private VanChartMultiPiePlotGlyph root;
    private int levelIndex;
    private List<VanChartMultiPieDataPoint> childDataPointList = new ArrayList<VanChartMultiPieDataPoint>();

    public void setParent(VanChartMultiPieDataPoint parent) {
        this.parent = parent;
    }

    public void setRoot(VanChartMultiPiePlotGlyph root) {
        this.root = root;
    }

    public void setLevelIndex(int levelIndex) {
        this.levelIndex = levelIndex;
    }

    /**
     * @return the pieces under this one, null when they were dropped
     */
    public List<VanChartMultiPieDataPoint> getChildDataPointList() {
        return childDataPointList;
    }

    public void setChildDataPointList(List<VanChartMultiPieDataPoint> childDataPointList) {
        this.childDataPointList = childDataPointList;
    }

    /**
     * Adds a piece under this one.
     */
    public void addDataPoint(VanChartMultiPieDataPoint child) {
        // The list is null after setChildDataPointList(null), so it is created again here before
        // adding.
        if (childDataPointList == null) {
            childDataPointList = new ArrayList<VanChartMultiPieDataPoint>();
        }
        // The parent is set here, but lists passed to setChildDataPointList get no parent links.
        child.setParent(this);
        childDataPointList.add(child);
    }

    public boolean isLeafPoint() {
        // Null and empty count alike as a leaf. A leaf writes no "children" key.
        return childDataPointList == null || childDataPointList.isEmpty();
    }

    @Override
    public JSONObject toJSONObject(Repository repository, ChartWebPara webPara) throws JSONException {
        JSONObject jo = super.toJSONObject(repository, webPara);
        // The category name replaces any "name" the pie point's JSON already held.
        jo.put("name", getCategoryName());
        if (!isLeafPoint()) {
            JSONArray children = JSONArray.create();
            for (VanChartMultiPieDataPoint child : childDataPointList) {
                children.put(child.toJSONObject(repository, webPara));
            }
            jo.put("children", children);
        }
        return jo;
    }
}
