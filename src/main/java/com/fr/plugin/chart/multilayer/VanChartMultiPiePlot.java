/*
 * Builds a multi-layer pie from tree-shaped data. Each top-level child of the tree becomes one
 * series, and that series holds a single root point whose nested child points mirror the subtree.
 * addSeries2PlotGlyph runs these steps in order: it builds the series, optionally prunes zero or
 * null branches, sets legend and colors, and then applies conditional attributes down every level
 * of points. The light and drill flags are carried to the glyph, the XML, the web config and
 * equals. The class also supplies sample data and default label and tooltip settings.
 */
package com.fr.plugin.chart.multilayer;

import com.fr.base.Utils;
import com.fr.base.chart.chartdata.ChartData;
import com.fr.chart.ChartWebParaProvider;
import com.fr.chart.chartattr.Plot;
import com.fr.chart.chartglyph.ConditionAttr;
import com.fr.chart.chartglyph.ConditionCollection;
import com.fr.chart.chartglyph.DataSeries;
import com.fr.chart.chartglyph.PlotGlyph;
import com.fr.chartx.data.ChartDataDefinitionProvider;
import com.fr.chartx.data.DataSetDefinition;
import com.fr.chartx.result.data.DataProcessor4MultiPie;
import com.fr.chartx.result.data.demo.DefaultDataFactory;
import com.fr.data.util.function.NoneFunction;
import com.fr.extended.chart.HyperLinkPara;
import com.fr.extended.chart.HyperLinkParaHelper;
import com.fr.general.ComparatorUtils;
import com.fr.general.Inter;
import com.fr.json.JSONObject;
import com.fr.locale.InterProviderFactory;
import com.fr.plugin.chart.PiePlot4VanChart;
import com.fr.plugin.chart.base.AttrLabel;
import com.fr.plugin.chart.base.AttrTooltip;
import com.fr.plugin.chart.base.AttrTooltipContent;
import com.fr.plugin.chart.glyph.VanChartDataPoint;
import com.fr.plugin.chart.glyph.VanChartDataSeries;
import com.fr.plugin.chart.glyph.VanChartPlotGlyph;
import com.fr.plugin.chart.multilayer.data.VanChartMultiPieChartData;
import com.fr.plugin.chart.multilayer.data.VanChartNode;
import com.fr.plugin.chart.multilayer.style.AttrTooltipMultiLevelNameFormat;
import com.fr.plugin.chart.pie.VanChartPieDataPoint;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;

/**
 * 多层饼图，目前只支持树形数据结构
 */
public class VanChartMultiPiePlot extends PiePlot4VanChart {

    /**
     * The value returned by getPlotID.
     */
    public static final String VAN_CHART_MULTILAYER_PLOT_ID = "VanChartMultiPiePlot";
    /**
     * Both flags default to true, which matches the defaults readPlotXML uses when an attribute is
     * absent.
     */
    private boolean supportDrill = true;
    private boolean isLight = true;
    private static final String PIR_SERIES_NAME = InterProviderFactory.getProvider().getLocText("Fine-Engine_Chart_MultiPie_Series_Name");
    /**
     * Sample rows used only to build the static default data below.
     */
    private static final String[][] PIE_TREE = new String[][]{
            {"A", "A1", "A11", "11"},
            {"A", "A1", "A12", "22"},
            {"A", "A2", "A21", "33"},
            {"B", "B1", "B11", "12"},
            {"B", "B2", "B21", "34"},
            {"B", "B2", "B22", "45"},
            {"C", "C1", "C11", "51"},
            {"C", "C1", "C12", "14"},
            {"C", "C1", "C13", "35"}
    };
    /**
     * Built once when the class loads, so every defaultChartData and defaultUseCategory call
     * returns this same instance.
     */
    private static final VanChartMultiPieChartData MULTI_PIE_DATA = new VanChartMultiPieChartData(PIR_SERIES_NAME, PIE_TREE, new NoneFunction());


    public boolean isSupportDrill() {
        return supportDrill;
    }

    public boolean isLight() {
        return isLight;
    }

    public void setLight(boolean isLight) {
        this.isLight = isLight;
    }

    public void setSupportDrill(boolean supportDrill) {
        this.supportDrill = supportDrill;
    }

    @Override
    public PlotGlyph createPlotGlyph(ChartData chartData) {
        VanChartMultiPiePlotGlyph plotGlyph = new VanChartMultiPiePlotGlyph();
        // The parent installs the shared glyph state first, and then the two flags from this plot
        // are copied onto the glyph.
        super.install4PlotGlyph(plotGlyph, chartData);
        plotGlyph.setLight(isLight());
        plotGlyph.setDrill(isSupportDrill());
        return plotGlyph;
    }

    @Override
    protected void addSeries2PlotGlyph(VanChartPlotGlyph plotGlyph, ChartData chartData) {
        //多层饼图目前只支持树形结构
        addSeries4MultiPie(plotGlyph, chartData);

        // isNeedCutNullPoint returns false here, so pruning runs only in a subclass that overrides
        // it.
        if (isNeedCutNullPoint()) {
            recalculateLeafPoint(plotGlyph);
        }
        dealLegendItemAndColor(plotGlyph);
        dealDataSeriesAndPointOtherAttr(plotGlyph);
    }

    /*
     * （存在数值为0或者空值时）重新计算一共有多少不为0数据点
     */
    private void recalculateLeafPoint(VanChartPlotGlyph plotGlyph) {
        // Each series holds its root point at index 0, and null or leaf roots are skipped. If
        // every child of the root reports an empty subtree, the root loses all its children.
        // Otherwise the null flag is cleared on the root's direct children. For example, with
        // children A1 (leaves 0 and null) and A2 (leaf 5), A1 counts as 1 and A2 as 0, so 1 ≠ 2
        // and both flags are cleared.
        for (int i = 0, size = plotGlyph.getSeriesSize(); i < size; i++) {
            VanChartMultiPieDataPoint point = (VanChartMultiPieDataPoint) plotGlyph.getSeries(i).getDataPoint(0);
            if (point == null || point.isLeafPoint()) {
                continue;
            }
            int zeroCount = 0;
            for (int j = 0; j < point.getChildDataPointList().size(); j++) {
                VanChartMultiPieDataPoint childPoint = point.getChildDataPointList().get(j);
                zeroCount += getChildToken(childPoint);
            }
            //每一层都为0
            if (zeroCount == point.getChildDataPointList().size()) {
                point.setChildDataPointList(null);
            } else {
                //去掉为0的标志
                for (int j = 0; j < point.getChildDataPointList().size(); j++) {
                    VanChartMultiPieDataPoint childPoint = point.getChildDataPointList().get(j);
                    childPoint.setValueIsNull(false);
                }
            }
        }
    }

    /**
     * Returns 1 when the subtree counts as empty and 0 otherwise, and prunes as it goes. A leaf
     * counts as empty when its value is 0 or flagged null. An inner node whose children are all
     * empty counts as empty only if its own value is also 0 or null. Otherwise it drops its
     * children and counts as non-empty.
     */
    private int getChildToken(VanChartMultiPieDataPoint point) {
        if (point.isLeafPoint()) {
            if (point.getValue() == 0 || point.isValueIsNull()) {
                return 1;
            }
            return 0;
        }

        int temSum = 0;
        for (int k = 0; k < point.getChildDataPointList().size(); k++) {
            VanChartMultiPieDataPoint tmpPoint = point.getChildDataPointList().get(k);
            temSum += getChildToken(tmpPoint);
        }
        //每个子节点都为0。在当前节点标注，删除子节点
        if (temSum == point.getChildDataPointList().size()) {
            if (point.getValue() == 0 || point.isValueIsNull()) {
                return 1;
            } else {
                point.setChildDataPointList(null);
                return 0;
            }
        } else {
            for (int k = 0; k < point.getChildDataPointList().size(); k++) {
                VanChartMultiPieDataPoint tmpPoint = point.getChildDataPointList().get(k);
                tmpPoint.setValueIsNull(false);
            }
            return 0;
        }

    }

    /**
     * A hook that turns on recalculateLeafPoint.
     */
    protected boolean isNeedCutNullPoint() {
        return false;
    }

    /**
     * Only VanChartMultiPieChartData produces series, so any other data leaves the glyph without
     * series. Series i is named after the i-th top-level child, while its points carry the tree
     * root's ID as their series name. The glyph cast assumes the glyph came from createPlotGlyph.
     */
    private void addSeries4MultiPie(PlotGlyph plotGlyph, ChartData chartData) {
        if (chartData instanceof VanChartMultiPieChartData) {
            VanChartNode node = ((VanChartMultiPieChartData) chartData).getTree();
            for (int i = 0; i < node.getChildNodeList().size(); i++) {
                DataSeries series = createDataSeries(i);

                VanChartNode childNode = node.getChildNodeList().get(i);
                series.setSeriesName(Utils.objectToString(childNode.getNodeID()));

                series.addDataPoint(createDataPointWithNode(i, Utils.objectToString(node.getNodeID()), childNode, (VanChartMultiPiePlotGlyph)plotGlyph));

                plotGlyph.addSeries(series);
            }
        }
    }

    /**
     * Recursively copies one tree node and its descendants into points. The level index is the
     * node depth minus one, and every point in the branch shares the same series index and root
     * ID. Children are attached through dealPointAddDataPoint so a subclass can change how they
     * are linked.
     */
    private VanChartMultiPieDataPoint createDataPointWithNode(int seriesIndex, String rootID, VanChartNode node, VanChartMultiPiePlotGlyph plotGlyph) {
        VanChartMultiPieDataPoint point = (VanChartMultiPieDataPoint) createDataPoint();
        point.setParent(null);
        point.setRoot(plotGlyph);
        point.setLevelIndex(node.getNodeDepth() - 1);
        point.setValueIsNull(node.isNullNode());
        point.setSeriesIndex(seriesIndex);
        point.setValue(node.getNodeValue());
        point.setSeriesName(rootID);
        point.setCategoryName(Utils.objectToString(node.getNodeID()));
        if (!node.isLeaf()) {
            for (int i = 0; i < node.getChildNodeList().size(); i++) {
                dealPointAddDataPoint(point, createDataPointWithNode(seriesIndex, rootID, node.getChildNodeList().get(i), plotGlyph));
            }
        }
        return point;
    }

    /**
     * An overridable hook that attaches each child point during the recursion in
     * createDataPointWithNode.
     */
    protected void dealPointAddDataPoint(VanChartMultiPieDataPoint parentPoint, VanChartMultiPieDataPoint childPoint) {
        parentPoint.addDataPoint(childPoint);
    }

    /**
     * 创建数据点
     *
     * @return 数据点
     */
    @Override
    protected VanChartPieDataPoint createDataPoint() {
        // Every point must be a VanChartMultiPieDataPoint, because the casts in
        // recalculateLeafPoint and dealDataSeriesAndPointOtherAttr depend on it.
        return new VanChartMultiPieDataPoint();
    }

    /**
     * @return ID
     */
    @Override
    public String getPlotID() {
        return VAN_CHART_MULTILAYER_PLOT_ID;
    }

    @Override
    public boolean matchPlotType(Plot plot) {
        return plot instanceof VanChartMultiPiePlot;
    }

    @Override
    public String[] getLabelLocationNameArray() {
        // The names pair by position with getLabelLocationValueArray: inside is 5 and outside is
        // 6.
        return new String[]{
                Inter.getLocText("Fine-Engine_Chart_Pie_Inside"),
                Inter.getLocText("Fine-Engine_Chart_Pie_Outside"),
        };
    }

    @Override
    public Integer[] getLabelLocationValueArray() {
        return new Integer[]{5, 6};
    }

    @Override
    protected boolean hasSecondLabelDetail() {
        return false;
    }

    @Override
    public AttrLabel getDefaultAttrLabel(){
        AttrLabel attrLabel = new AttrLabel();
        AttrTooltipContent attrTooltipContent = attrLabel.getContent();
        attrTooltipContent.setCategoryFormat(new AttrTooltipMultiLevelNameFormat());
        attrTooltipContent.setRichTextCategoryFormat(new AttrTooltipMultiLevelNameFormat());
        attrTooltipContent.getCategoryFormat().setEnable(true);
        attrTooltipContent.getSeriesFormat().setEnable(false);
        attrTooltipContent.getValueFormat().setEnable(false);
        attrTooltipContent.getPercentFormat().setEnable(false);
        attrTooltipContent.getRichTextCategoryFormat().setEnable(true);
        attrTooltipContent.getRichTextSeriesFormat().setEnable(false);
        attrTooltipContent.getRichTextValueFormat().setEnable(false);
        attrTooltipContent.getRichTextPercentFormat().setEnable(false);
        return attrLabel;
    }

    @Override
    public AttrTooltip getDefaultAttrTooltip() {
        AttrTooltip attrTooltip = new AttrTooltip();
        AttrTooltipContent attrTooltipContent = attrTooltip.getContent();
        attrTooltipContent.setCategoryFormat(new AttrTooltipMultiLevelNameFormat());
        attrTooltipContent.setRichTextCategoryFormat(new AttrTooltipMultiLevelNameFormat());
        attrTooltipContent.getCategoryFormat().setEnable(true);
        attrTooltipContent.getSeriesFormat().setEnable(true);
        attrTooltipContent.getValueFormat().setEnable(true);
        attrTooltipContent.getPercentFormat().setEnable(false);
        attrTooltipContent.getRichTextCategoryFormat().setEnable(true);
        attrTooltipContent.getRichTextSeriesFormat().setEnable(true);
        attrTooltipContent.getRichTextValueFormat().setEnable(true);
        attrTooltipContent.getRichTextPercentFormat().setEnable(false);
        attrTooltip.setShowMutiSeries(true);

        return attrTooltip;
    }

    @Override
    public AttrTooltip getDefaultRefreshAttrTooltip() {
        AttrTooltip attrTooltip = new AttrTooltip();
        attrTooltip.getContent().setCategoryFormat(new AttrTooltipMultiLevelNameFormat());
        attrTooltip.getContent().getCategoryFormat().setEnable(true);
        attrTooltip.getContent().getSeriesFormat().setEnable(true);
        attrTooltip.getContent().getValueFormat().setEnable(true);
        attrTooltip.getContent().getChangedValueFormat().setEnable(true);
        attrTooltip.setShowMutiSeries(true);
        return attrTooltip;
    }

    @Override
    public boolean accept(Class<? extends Plot> plot) {
        return ComparatorUtils.equals(VanChartMultiPiePlot.class, plot);
    }

    /**
     * @param writer XML写入流对象
     */
    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        writer.startTAG("VanChartMultiPie");
        writer.attr("isLight", this.isLight());
        writer.attr("isDrill", this.isSupportDrill());
        writer.end();
    }

    /**
     * @param reader XML流
     */
    @Override
    protected void readPlotXML(XMLableReader reader) {
        super.readPlotXML(reader);
        // Only a child node with this exact tag name sets the flags. A missing attribute falls
        // back to true.
        if (reader.isChildNode() && reader.getTagName().equals("VanChartMultiPie")) {
            this.setLight(reader.getAttrAsBoolean("isLight", true));
            this.setSupportDrill(reader.getAttrAsBoolean("isDrill", true));
        }
    }

    /**
     * 默认数据
     *
     * @return 数据
     */
    @Override
    public ChartData defaultChartData() {
        return MULTI_PIE_DATA;
    }

    @Override
    public ChartData defaultUseCategory() {
        return defaultChartData();
    }

    @Override
    public boolean equals(Object o) {
        // Two plots are equal only when the parent's equality holds and both the light and drill
        // flags match.
        if (!(o instanceof VanChartMultiPiePlot)) {
            return false;
        }

        if (!super.equals(o)) {
            return false;
        }

        if (((VanChartMultiPiePlot) o).isLight() != this.isLight()) {
            return false;
        }

        if (((VanChartMultiPiePlot) o).isSupportDrill() != this.isSupportDrill()) {
            return false;
        }
        return true;
    }

    @Override
    protected void dealDataSeriesAndPointOtherAttr(VanChartPlotGlyph plotGlyph) {
        ConditionCollection cc = getConditionCollection();
        boolean ishasCondition = cc.getConditionAttrSize() > 0;
        for (int i = 0, size = plotGlyph.getSeriesSize(); i < size; i++) {
            VanChartDataSeries ds = plotGlyph.getSeries(i);
            setDataSeriesAttr(ds, plotGlyph);
            ds.setDefaultColor(seriesColorMap.get(ds.getSeriesName()));
            dealDataSeriesOtherAttr(ds, ishasCondition, cc);
            int dataPointsCount = plotGlyph.getCategoryCount();
            for (int j = 0; j < dataPointsCount; j++) {
                VanChartDataPoint dp = ds.getDataPoint(j);
                dealDataPointOtherAttr(dp, ishasCondition, cc, ds.getDefaultColor(), ds);

                dealChildDataPointOtherAttr((VanChartMultiPieDataPoint) dp, ishasCondition, cc, ds.getDefaultColor(), ds);
            }
        }
    }

    /**
     * Walks the children depth first and gives every descendant the series' default color and the
     * same conditions. Recursion stops at leaf points.
     */
    private void dealChildDataPointOtherAttr(VanChartMultiPieDataPoint parent, boolean ishasCondition, ConditionCollection cc, Color defaultColor, VanChartDataSeries ds) {
        if (parent.isLeafPoint()) {
            return;
        }

        for (int i = 0; i < parent.getChildDataPointList().size(); i++) {
            VanChartMultiPieDataPoint dp = parent.getChildDataPointList().get(i);
            dealDataPointOtherAttr(dp, ishasCondition, cc, ds.getDefaultColor(), ds);
            dealChildDataPointOtherAttr(dp, ishasCondition, cc, ds.getDefaultColor(), ds);
        }
    }

    @Override
    public boolean isSupportTooltipSeriesType() {
        return true;
    }

    @Override
    public HyperLinkPara[] hyperLinkParas() {
        return HyperLinkParaHelper.MULTI_PIE;
    }

    @Override
    public String getMarkType() {
        return "multiPie";
    }

    @Override
    protected void addSeriesAttributeConfig(ConditionAttr conditionAttr, JSONObject jo, ChartWebParaProvider parameterProvider) {
        super.addSeriesAttributeConfig(conditionAttr, jo, parameterProvider);
        jo.put("supportDrill", isSupportDrill());
        jo.put("gradual", isLight() ? "lighter" : "darker");
    }

    @Override
    protected void addDataAttributeConfig(JSONObject jsonObject, ChartDataDefinitionProvider result, ChartWebParaProvider parameterProvider) {
        result.result(new DataProcessor4MultiPie(getConditionCollection(), parameterProvider, jsonObject));
    }

    @Override
    protected ChartDataDefinitionProvider getDefaultDefinition() {
        DataSetDefinition result = new DataSetDefinition();
        result.setColumnFieldCollection(DefaultDataFactory.createMultiPieFieldCollection());
        return result;
    }

    @Override
    public String getDetailTypeName() {
        return "MULTI_PIE";
    }
}
