/*
 * Renders and serializes a drill-down map plot whose data is a tree rooted at the
 * VanChartDrillMapDataPoint held in root. Value range, percentages, labels and colors look only at
 * the root's first series, plus a count of its other series for colors. Series JSON is delegated
 * to the root. Before that, an optional recursive pass copies drill-down JSON onto other-series
 * points and marks empty sub-levels invalid. The inherited hot hyperlink and a separate drill-up
 * group are pushed into the tree by dealPlotHotAttr, and most methods do nothing while root is
 * null.
 */
package com.fr.plugin.chart.drillmap;

import com.fr.base.Utils;
import com.fr.chart.ChartWebPara;
import com.fr.chart.base.ChartBaseUtils;
import com.fr.chart.base.DrillMapTools;
import com.fr.extended.chart.HyperLinkParaHelper;
import com.fr.extended.chart.ToHyperlinkJSONHelper;
import com.fr.intelli.record.Focus;
import com.fr.intelli.record.Original;
import com.fr.js.NameJavaScriptGroup;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.ToJSONUtils;
import com.fr.plugin.chart.base.AttrTooltip;
import com.fr.plugin.chart.glyph.VanChartDataPoint;
import com.fr.plugin.chart.glyph.VanChartDataSeries;
import com.fr.plugin.chart.map.VanChartMapPlotGlyph;
import com.fr.plugin.chart.type.LegendType;
import com.fr.plugin.chart.type.MapLinkKeyType;
import com.fr.plugin.chart.vanchart.VanChartGlyph;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.stable.StringUtils;
import com.fr.stable.web.Repository;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Iterator;
import java.util.Map;

@EnableMetrics
public class VanChartDrillMapPlotGlyph extends VanChartMapPlotGlyph {


    //钻取工具栏
    private DrillMapTools drillMapTools = new DrillMapTools();
    /**
     * Root of the drill tree; while it is null, range, label, percent, mapping and series JSON
     * methods return their inputs unchanged or do nothing.
     */
    private VanChartDrillMapDataPoint root;

    private static final double MAX_LNG_LAT = 180;
    /**
     * Hyperlink group for the drill tool bar, written under the DRILL_TOOLS key in
     * addHyperlinkJSON and applied to the tree in dealPlotHotAttr.
     */
    private NameJavaScriptGroup drillUpHyperLink;

    public NameJavaScriptGroup getDrillUpHyperLink() {
        return drillUpHyperLink;
    }

    public void setDrillUpHyperLink(NameJavaScriptGroup drillUpHyperLink) {
        this.drillUpHyperLink = drillUpHyperLink;
    }

    public void setDrillMapTools(DrillMapTools drillMapTools) {
        this.drillMapTools = drillMapTools;
    }

    public void setRoot(VanChartDrillMapDataPoint root) {
        this.root = root;
    }

    public VanChartDrillMapDataPoint getRoot() {
        return this.root;
    }


    public boolean isNeedDealHotHyperlink() {
        // Because && binds tighter than ||, this is true when the inherited check is true or when
        // a non-empty drill-up group is set.
        return super.isNeedDealHotHyperlink() || getDrillUpHyperLink() != null && getDrillUpHyperLink().size() > 0;
    }

    /**
     * Widens the caller's bounds with top-level values only; deeper levels are not scanned. Points
     * whose map value does not convert to a number are skipped, e.g. starting from (0, 10) with
     * values 4, blank and 25 the result is (0, 25).
     */
    @Override
    public double[] getRangeMinAndMaxValue(double min, double max) {
        if (root != null) {
            VanChartDataSeries series = root.getFirstSeries();
            if (series == null) {
                return new double[]{min, max};
            }
            int size = series.getDataPointCount();
            for (int i = 0; i < size; i++) {
                VanChartDataPoint node = series.getDataPoint(i);
                Number value = Utils.objectToNumber(node.getMapValue(), true);
                if (value != null) {
                    double v = node.getDoubleMapValue();
                    min = Math.min(min, v);
                    max = Math.max(max, v);
                }
            }
        }
        return new double[]{min, max};
    }


    @Override
    public void calculateDataPointPercentValue() {
        // Percentages are computed over the root's first series alone.
        if (root == null || root.getFirstSeries() == null) {
            return;
        }
        calculateSingleDataSeriesPercentValue(root.getFirstSeries());
    }


    /**
     * 创建所有系列的数据标签
     */
    protected void createDataLabel4EverySeries() {
        if (root == null || root.getFirstSeries() == null) {
            return;
        }
        // One default color is created and index 0 is passed for every point, so all top-level
        // points without their own color share it.
        Color[] seriesColor = getDefaultColors(1);
        VanChartDataSeries series = root.getFirstSeries();
        for (VanChartDataPoint node : series.getPoints()) {
            createDataLabel4EveryPoint(node, series, seriesColor, 0);
        }
    }


    @Override
    protected void createDataLabel4EveryPoint(VanChartDataPoint node, VanChartDataSeries dataSeries, Color[] seriesColor, int seriesIndex) {
        // Area series get the area label template and other series the point label template; the
        // label is then built by the condition-aware helper.
        node.setDefaultAttrLabel(areaDataPoint(dataSeries) ? getDefaultAttrMapLabel().getAreaLabel() : getDefaultAttrMapLabel().getPointLabel());
        // A color already set on the point is kept; seriesColor must have an entry at seriesIndex.
        if (node.getDefaultColor() == null) {
            node.setDefaultColor(seriesColor[seriesIndex]);
        }
        //创建数据标签
        createDataLabel4DataPointWithCondition(node, dataSeries);
    }

    /**
     * 绘制所有系列的数据标签内容。
     */
    protected void drawLabel4Series(Graphics g, int base) {
        if (root == null) {
            return;
        }
        VanChartDataSeries series = root.getFirstSeries();
        if (series != null) {
            series.drawLabel(g, base);
        }
    }

    /**
     * 系列个数颜色不相同
     */
    @Override
    public Color[] createColors4Series() {
        // Counts the first series plus each other-series entry, e.g. a first series and two map
        // entries give three colors; without a root the array is built for zero.
        int values = 0;
        if (root != null) {
            if (root.getFirstSeries() != null) {
                values += 1;
            }
            if (root.getOtherSeriesMap() != null) {
                values += root.getOtherSeriesMap().size();
            }
        }
        return ChartBaseUtils.createOriginalFillColorArray(getPlotFillStyle(), values);
    }

    @Override
    public String getChartType() {
        // CUSTOM and any other type fall through to pointMap.
        switch (getMapType()) {
            case AREA:
                return "areaMap";
            case POINT:
            default:
                return "pointMap";
        }
    }

    @Override
    public void addOtherJSON(JSONObject jo, Repository repository, VanChartGlyph parent) throws JSONException {
        super.addOtherJSON(jo, repository, parent);
        // Drill tool bar settings are added under dTools after the inherited fields.
        jo.put("dTools", this.drillMapTools.toJSONObject(repository));
    }

    @Override
    protected void addMapping(JSONObject jo) {
        if (root != null) {
            // The root's custom result is written under mapping; nothing is written without a
            // root.
            jo.put("mapping", (Object) root.getCustomResult());
        }
    }

    @Override
    public void addSeriesJSON(JSONObject jo, Repository repository, ChartWebPara webPara) throws JSONException {
        // Always routed through the not-null path, which itself returns without output when root
        // is null.
        addNotNullSeriesJSON(jo, repository, webPara);
    }

    @Override
    protected void addNotNullSeriesJSON(JSONObject jo, Repository repository, ChartWebPara para) throws JSONException {
        if (root == null) {
            return;
        }
        // The drill-down copy pass runs only for an ordinary legend and only when dynamic charts
        // are supported.
        if (rangeLegendGlyph.getLegendType() == LegendType.ORDINARY && ToJSONUtils.isSupportDynamicChart()) {
            checkNormalLegendMapData(root, repository, para);
        }
        root.addSeriesListToJSON(repository, jo, para);
    }

    /**
     * Dispatches to an empty method whose Focus annotation names the map type; types other than
     * the three listed are recorded as area maps.
     */
    @Focus(id = "preview.com.fr.van.chart.drillMap", text = "preview van chart drillMap", source = Original.EMBED)
    public void recordWebPreview() {
        switch (getMapType()) {
            case AREA:
                recordAreaMap();
                break;
            case POINT:
                recordPointMap();
                break;
            case CUSTOM:
                recordCustomMap();
                break;
            default:
                recordAreaMap();
                break;
        }
    }

    @Focus(id = "preview.com.fr.van.chart.areaDrillMap", text = "preview van chart areaDrillMap", source = Original.EMBED)
    protected void recordAreaMap() {
    }

    @Focus(id = "preview.com.fr.van.chart.pointDrillMap", text = "preview van chart pointDrillMap", source = Original.EMBED)
    protected void recordPointMap() {
    }

    @Focus(id = "preview.com.fr.van.chart.customDrillMap", text = "preview van chart customDrillMap", source = Original.EMBED)
    protected void recordCustomMap() {
    }

    /**
     * Walks the tree depth-first from point. Each other-series point is matched to the
     * first-series point carrying its match-area name, or its area name when that is empty, and
     * receives that point's drill-down JSON when it can drill down. Only valid first-series
     * children are then visited.
     */
    private void checkNormalLegendMapData(VanChartDrillMapDataPoint point, Repository repository, ChartWebPara para) throws JSONException {
        Map<String, VanChartDataSeries> otherSeriesMap = point.getOtherSeriesMap();
        Iterator iter = otherSeriesMap.keySet().iterator();
        while (iter.hasNext()) {
            VanChartDataSeries series = otherSeriesMap.get((String) iter.next());
            java.util.List<VanChartDataPoint> nodes = series.getPoints();
            for (VanChartDataPoint n : nodes) {
                VanChartDrillMapDataPoint child = (VanChartDrillMapDataPoint) n;
                String mapMatchArea = child.getMapMatchAreaName();
                VanChartDrillMapDataPoint macth = point.getPointWithAreaNameFromFirstSeries(StringUtils.isEmpty(mapMatchArea) ? child.getMapAreaName() : mapMatchArea);

                if (!macth.noDrillDown(repository)) {
                    child.setDrillDownJSON(macth.getDrillDownJSON(repository, para));
                }
            }
        }

        // A point at level 0 stays valid even when its map value is null; other points without a
        // value are marked invalid and their subtrees are not visited.
        if (point.getMapValue() == null && point.getLevel() != 0) {
            point.setFalseValid();
        }
        //check结束之后，检查有效性
        VanChartDataSeries series = point.getFirstSeries();
        if (series == null) {
            return;
        }
        java.util.List<VanChartDataPoint> nodes = series.getPoints();
        for (VanChartDataPoint n : nodes) {
            VanChartDrillMapDataPoint child = (VanChartDrillMapDataPoint) n;
            if (child.isValid()) {
                checkNormalLegendMapData(child, repository, para);
            }
        }
    }

    @Override
    public void dealPlotHotAttr(Repository repo) {
        // Both groups are applied only when root exists, the hot link before the drill-up link.
        if (getHotHyperLink() != null && root != null) {
            root.createDataPointHotHyperLink(getHotHyperLink(), repo);
        }

        if (getDrillUpHyperLink() != null && root != null) {
            root.createDataPointDrillUpHyperLink(getDrillUpHyperLink(), repo);
        }
    }

    @Override
    public boolean isTreeSeries() {
        return true;
    }

    /**
     * The same hot hyperlink group and parameters are written under the area, point, scatter and
     * bubble keys, while the drill-up group uses the DRILL_TOOLS parameter set under its own key.
     */
    public void addHyperlinkJSON(Repository repository, JSONObject jo) throws JSONException {
        ToHyperlinkJSONHelper.addJSON(repository, MapLinkKeyType.AREA.getStringType(), jo, getHotHyperLink(), getHyperLinkParas());
        ToHyperlinkJSONHelper.addJSON(repository, MapLinkKeyType.POINT.getStringType(), jo, getHotHyperLink(), getHyperLinkParas());
        ToHyperlinkJSONHelper.addJSON(repository, MapLinkKeyType.SCATTER.getStringType(), jo, getHotHyperLink(), getHyperLinkParas());
        ToHyperlinkJSONHelper.addJSON(repository, MapLinkKeyType.BUBBLE.getStringType(), jo, getHotHyperLink(), getHyperLinkParas());
        ToHyperlinkJSONHelper.addJSON(repository, MapLinkKeyType.DRILL_TOOLS.getStringType(), jo, getDrillUpHyperLink(), HyperLinkParaHelper.DRILL_TOOLS);
    }

    @Override
    protected JSONObject getLineMapJSON(Repository repository, AttrTooltip tooltip, ChartWebPara webPara) throws JSONException {
        // Line-map JSON is always empty for this plot.
        return JSONObject.EMPTY;
    }
}
