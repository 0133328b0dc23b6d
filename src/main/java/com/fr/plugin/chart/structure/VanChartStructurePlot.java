/*
 * Configures and builds a structure (tree) chart: the layout direction, and the color, width and
 * opacity of the links between nodes. Flat StructureChartData rows are turned into data points by
 * createPoints. addSeries2PlotGlyph then links each point to its parent by id and puts the root
 * alone into a single series. The root carries the whole tree. Conditional attributes are applied
 * to each node by recursing through the children. The link settings are copied to the plot glyph,
 * written to and read from XML, exported as series JSON, and included in clone and equals. A
 * static sample tree serves as the default data.
 */
package com.fr.plugin.chart.structure;

import com.fr.base.Utils;
import com.fr.base.chart.chartdata.ChartData;
import com.fr.chart.ChartWebParaProvider;
import com.fr.chart.base.AttrAlpha;
import com.fr.chart.base.AttrBorder;
import com.fr.chart.chartattr.Plot;
import com.fr.chart.chartglyph.ConditionAttr;
import com.fr.chart.chartglyph.ConditionCollection;
import com.fr.chart.chartglyph.PlotGlyph;
import com.fr.chartx.data.ChartDataDefinitionProvider;
import com.fr.chartx.data.DataSetDefinition;
import com.fr.chartx.result.data.demo.DefaultDataFactory;
import com.fr.chartx.result.fieldID.StructureFieldIDResultProcessor;
import com.fr.extended.chart.HyperLinkPara;
import com.fr.extended.chart.HyperLinkParaHelper;
import com.fr.general.ComparatorUtils;
import com.fr.general.Inter;
import com.fr.json.JSONObject;
import com.fr.locale.InterProviderFactory;
import com.fr.plugin.chart.ToJSONUtils;
import com.fr.plugin.chart.attr.plot.VanChartLabelPositionPlot;
import com.fr.plugin.chart.attr.plot.VanChartPlot;
import com.fr.plugin.chart.base.AttrLabel;
import com.fr.plugin.chart.base.AttrNode;
import com.fr.plugin.chart.base.AttrTooltip;
import com.fr.plugin.chart.base.AttrTooltipContent;
import com.fr.plugin.chart.glyph.VanChartDataPoint;
import com.fr.plugin.chart.glyph.VanChartDataSeries;
import com.fr.plugin.chart.glyph.VanChartLegendGlyph;
import com.fr.plugin.chart.glyph.VanChartPlotGlyph;
import com.fr.plugin.chart.multilayer.style.AttrTooltipMultiLevelNameFormat;
import com.fr.plugin.chart.structure.data.StructureChartData;
import com.fr.plugin.chart.type.StructureType;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VanChartStructurePlot extends VanChartPlot implements VanChartLabelPositionPlot {

    public static final String STRUCTURE_PLOT_ID = "VanChartStructurePlot";

    private StructureType structureType = StructureType.VERTICAL;
    /**
     * linkWidth is used only when autoLinkWidth is false. linkOpacity is a percentage that is
     * divided by 100 when exported to JSON.
     */
    private Color linkColor = new Color(193, 193, 193);
    private boolean autoLinkWidth = true;
    private double linkWidth = 1;
    private double linkOpacity = 100;

    /**
     * This single static instance is shared by every plot, because defaultChartData returns it
     * directly.
     */
    private static StructureChartData DATA = new StructureChartData();

    static{
        // Builds a four-level sample tree. Each id extends its parent's id by one digit, so 1111's
        // parent is 111. Root 1 has a null parent, which makes createPoints pick it as the
        // explicit root.
        DATA.setSeriesName(InterProviderFactory.getProvider().getLocText("Fine-Engine_Chart_MultiPie_Series_Name"));
        String gm = InterProviderFactory.getProvider().getLocText("Fine-Engine_Chart_General_Manager");
        String m = InterProviderFactory.getProvider().getLocText("Fine-Engine_Chart_Manager");
        String gl = InterProviderFactory.getProvider().getLocText("Fine-Engine_Group_Leader");
        String s = InterProviderFactory.getProvider().getLocText("Fine-Engine_Chart_Staff");
        DATA.addStructureData(1, null, gm, 100);
        DATA.addStructureData(11, 1, m + "1", 20);
        DATA.addStructureData(12, 1, m + "2", 10);
        DATA.addStructureData(13, 1, m + "3", 10);
        DATA.addStructureData(14, 1, m + "4", 5);
        DATA.addStructureData(111, 11, gl + "1", 80);
        DATA.addStructureData(112, 11, gl + "2", 80);
        DATA.addStructureData(121, 12, gl + "3", 80);
        DATA.addStructureData(122, 12, gl + "4", 60);
        DATA.addStructureData(131, 13, gl + "5", 60);
        DATA.addStructureData(132, 13, gl + "6", 60);
        DATA.addStructureData(141, 14, gl + "7", 40);
        DATA.addStructureData(142, 14, gl + "8", 40);
        DATA.addStructureData(1111, 111, s + "1", 30);
        DATA.addStructureData(1112, 111, s + "2", 30);
        DATA.addStructureData(1121, 112, s + "3", 30);
        DATA.addStructureData(1122, 112, s + "4", 30);

        DATA.addStructureData(1211, 121, s + "5", 20);
        DATA.addStructureData(1212, 121, s + "6", 20);
        DATA.addStructureData(1221, 122, s + "7", 20);
        DATA.addStructureData(1222, 122, s + "8", 20);

        DATA.addStructureData(1311, 131, s + "9", 10);
        DATA.addStructureData(1312, 131, s + "10", 10);

        DATA.addStructureData(1421, 142, s + "11", 10);
        DATA.addStructureData(1422, 142, s + "12", 10);
    }

    public StructureType getStructureType() {
        return structureType;
    }

    @Override
    public int getDetailType() {
        // The detail type is the enum's ordinal, so reordering the StructureType constants changes
        // this number.
        return getStructureType().ordinal();
    }

    public void setStructureType(StructureType structureType) {
        this.structureType = structureType;
    }

    public Color getLinkColor() {
        return linkColor;
    }

    public void setLinkColor(Color linkColor) {
        this.linkColor = linkColor;
    }

    public boolean isAutoLinkWidth() {
        return autoLinkWidth;
    }

    public void setAutoLinkWidth(boolean autoLinkWidth) {
        this.autoLinkWidth = autoLinkWidth;
    }

    public double getLinkWidth() {
        return linkWidth;
    }

    public void setLinkWidth(double linkWidth) {
        this.linkWidth = linkWidth;
    }

    public double getLinkOpacity() {
        return linkOpacity;
    }

    public void setLinkOpacity(double linkOpacity) {
        this.linkOpacity = linkOpacity;
    }

    @Override
    public VanChartLegendGlyph createLegendGlyph(PlotGlyph glyph) {
        // Legends are not supported, so no legend glyph is created.
        return null;
    }

    @Override
    public PlotGlyph createPlotGlyph(ChartData data) {
        // The link settings are copied onto the glyph after install4PlotGlyph has run with the
        // data.
        VanChartStructurePlotGlyph plotGlyph = new VanChartStructurePlotGlyph();

        install4PlotGlyph(plotGlyph, data);
        plotGlyph.setStructureType(getStructureType());
        plotGlyph.setLinkColor(getLinkColor());
        plotGlyph.setAutoLinkWidth(isAutoLinkWidth());
        plotGlyph.setLinkWidth(getLinkWidth());
        plotGlyph.setLinkOpacity(getLinkOpacity());

        return plotGlyph;
    }


    /**
     * Works in two passes. createPoints first builds every point keyed by id. Then each point with
     * a non-null parent id that exists in the map is linked both ways. Only the root is added to
     * the series, so any point not reachable from the root is not shown. For example, rows
     * (1,null), (11,1) and (111,11) give 1 → 11 → 111, and the series holds 1.
     */
    protected void addSeries2PlotGlyph(VanChartPlotGlyph plotGlyph, ChartData data) {
        if (data == null){
            return;
        }

        if(data instanceof StructureChartData){
            StructureChartData scData = (StructureChartData)data;
            String name = scData.getSeriesName();
            // Insertion order is kept, so children are attached in the order of the input rows,
            // and the fallback root is the earliest qualifying row.
            Map<Object, VanChartStructureDataPoint> dataMap = new LinkedHashMap<Object, VanChartStructureDataPoint>();
            VanChartStructureDataPoint rootDataPoint = createPoints(scData, name, dataMap);
            // With no root (empty data, or every point's parent id found in the map), nothing is
            // added to the glyph.
            if(rootDataPoint != null){

                for (Object key : dataMap.keySet()) {
                    VanChartStructureDataPoint dataPoint = dataMap.get(key);
                    Object parentID = dataPoint.getParentID();
                    // The root and any other point without a parent id are skipped here.
                    if(parentID == null){
                        continue;
                    }
                    VanChartStructureDataPoint parentDataPoint = dataMap.get(parentID);
                    if(parentDataPoint == null){
                        continue;
                    }

                    dataPoint.setParent(parentDataPoint);
                    parentDataPoint.addChild(dataPoint);
                }

                // The whole tree lives in one series at index 0, named after the data's series
                // name.
                VanChartDataSeries series = createDataSeries(0);
                series.setSeriesName(name);


                series.addDataPoint(rootDataPoint);

                plotGlyph.addSeries(series);
                // This runs only after the series holding the linked tree has been added to the
                // glyph.
                dealDataSeriesAndPointOtherAttr(plotGlyph);
            }
        }

    }

    /**
     * Returns the root, or null when none qualifies, and fills dataMap as a side effect. A row
     * whose id equals its parent id is dropped. A later row with the same id replaces the earlier
     * entry in the map.
     */
    private VanChartStructureDataPoint createPoints(StructureChartData data, String name, Map<Object, VanChartStructureDataPoint> dataMap){

        VanChartStructureDataPoint rootDataPoint = null;

        for(StructureChartData.Data d : data.getList()){
            Object id = d.getNodeID();
            Object parentID = d.getParentID();
            if(ComparatorUtils.equals(id, parentID)){
                continue;
            }
            String categoryName = Utils.objectToString(d.getNodeName());
            Number value = d.getNodeValue();
            VanChartStructureDataPoint dataPoint = createDataPoint();
            dataPoint.setValue(value);
            dataPoint.setNodeID(id);
            dataPoint.setParentID(parentID);
            dataPoint.setCategoryName(categoryName);
            dataPoint.setSeriesName(name);
            dataMap.put(id, dataPoint);
            // The first row whose parent id is null, or whose string form is empty, becomes the
            // explicit root. Later such rows stay in the map but are never attached to the tree.
            if(rootDataPoint == null && (parentID == null || ComparatorUtils.equals(Utils.objectToString(parentID), ""))){
                rootDataPoint = dataPoint;
            }

        }
        if(rootDataPoint == null){
            // no explicit root: take the first node whose parent is not in the data
            for (VanChartStructureDataPoint dataPoint : dataMap.values()){
                Object parentID = dataPoint.getParentID();
                if(!dataMap.containsKey(parentID)){
                    rootDataPoint = dataPoint;
                    break;
                }
            }
        }

        return rootDataPoint;
    }

    @Override
    protected VanChartStructureDataPoint createDataPoint() {
        return new VanChartStructureDataPoint();
    }

    @Override
    public AttrLabel getDefaultAttrLabel() {
        // Category names use the multi-level name format, and values are hidden. Position 6 is the
        // second entry offered by getLabelLocationValueArray.
        AttrLabel attrLabel = new AttrLabel();
        attrLabel.getContent().setCategoryFormat(new AttrTooltipMultiLevelNameFormat());
        attrLabel.getContent().getCategoryFormat().setEnable(true);
        attrLabel.getContent().getValueFormat().setEnable(false);
        attrLabel.getAttrLabelDetail().setPosition(6);
        return attrLabel;
    }

    @Override
    public AttrTooltip getDefaultAttrTooltip() {
        AttrTooltip attrTooltip = new AttrTooltip();
        AttrTooltipContent content = attrTooltip.getContent();
        // The plain and rich-text tooltips both show category, series and value, and both use the
        // multi-level name format for the category.
        content.setCategoryFormat(new AttrTooltipMultiLevelNameFormat());
        content.setRichTextCategoryFormat(new AttrTooltipMultiLevelNameFormat());
        content.getCategoryFormat().setEnable(true);
        content.getSeriesFormat().setEnable(true);
        content.getValueFormat().setEnable(true);
        content.getRichTextCategoryFormat().setEnable(true);
        content.getRichTextSeriesFormat().setEnable(true);
        content.getRichTextValueFormat().setEnable(true);
        return attrTooltip;
    }

    @Override
    public AttrTooltip getDefaultRefreshAttrTooltip() {
        // The refresh tooltip also enables the changed-value format, on top of category, series
        // and value.
        AttrTooltip attrTooltip = new AttrTooltip();
        attrTooltip.getContent().setCategoryFormat(new AttrTooltipMultiLevelNameFormat());
        attrTooltip.getContent().getCategoryFormat().setEnable(true);
        attrTooltip.getContent().getSeriesFormat().setEnable(true);
        attrTooltip.getContent().getValueFormat().setEnable(true);
        attrTooltip.getContent().getChangedValueFormat().setEnable(true);
        return attrTooltip;
    }
    
    @Override
    public String getPlotID() {
        return STRUCTURE_PLOT_ID;
    }
    
    @Override
	public boolean matchPlotType(Plot plot) {
		return plot instanceof VanChartStructurePlot;
	}

    @Override
    public ChartData defaultChartData() {
        // The same shared static sample is returned on every call, so changing it affects every
        // plot.
        return DATA;
    }

    @Override
    protected void dealDataSeriesCustomCondition(VanChartDataSeries series, ConditionCollection dsc){
        dealDataSeriesAttrBackgroundCustomCondition(series, dsc);
    }

    @Override
    protected void dealDataPointCustomCondition(VanChartDataPoint dataPoint, ConditionCollection dsc, VanChartDataSeries series) {
        dealDataPointAttrBackgroundCustomCondition(dataPoint, dsc);
        dealDataPointAttrLabelCustomCondition(dataPoint, dsc);
        dealDataPointAttrTooltipCustomCondition(dataPoint, dsc);
        dealDataPointAttrFloatColorCustomCondition(dataPoint, dsc);
        dealDataPointAttrNodeCustomCondition(dataPoint, dsc);

        List<VanChartStructureDataPoint> children = ((VanChartStructureDataPoint)dataPoint).getChildren();
        if(children != null && children.size() > 0){
            for(VanChartStructureDataPoint child : children){
                dealDataPointCustomCondition(child, dsc, series);
            }
        }
    }

    private void dealDataPointAttrNodeCustomCondition(VanChartDataPoint dataPoint, ConditionCollection dsc) {
        // The looked-up AttrNode is set on the point as returned.
        AttrNode pointAttrNode = (AttrNode) dsc.getCustomDataSeriesCondition(AttrNode.class, dataPoint);
        dataPoint.setAttrNode(pointAttrNode);
    }

    @Override
    public boolean isSupportLegend() {
        return false;
    }

    @Override
    public boolean isSupportPlotBackground() {
        return false;
    }

    @Override
    public boolean isSupportZoomDirection() {
        return true;
    }

    @Override
    public String[] getLabelLocationNameArray() {
        // Names are paired by index with getLabelLocationValueArray: the first name goes with 5,
        // the second with 6.
        return new String[]{Inter.getLocText("Fine-Engine_Chart_Inside"), Inter.getLocText("Fine-Engine_Chart_Outside")};
    }

    @Override
    public Integer[] getLabelLocationValueArray() {
        return new Integer[]{5, 6};
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        writer.startTAG("VanChartWordCloudPlotAttr")
                .attr("type", structureType.getType())
                .attr("autolinkwidth", autoLinkWidth)
                .attr("linkwidth", linkWidth)
                .attr("linkopacity", linkOpacity);
        if (linkColor != null) {
            writer.attr("linkcolor", linkColor.getRGB());
        }
        writer.end();
    }

    @Override
    protected void readPlotXML(XMLableReader reader) {
        super.readPlotXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("VanChartWordCloudPlotAttr")) {
                setStructureType(StructureType.parse(reader.getAttrAsString("type", StructureType.VERTICAL.getType())));
                setLinkColor(reader.getAttrAsColor("linkcolor", null));
                setAutoLinkWidth(reader.getAttrAsBoolean("autolinkwidth", true));
                setLinkWidth(reader.getAttrAsDouble("linkwidth", linkWidth));
                setLinkOpacity(reader.getAttrAsDouble("linkopacity", linkOpacity));
            }
        }
    }

    public Object clone() throws CloneNotSupportedException {
        // The structure-specific fields are copied through their setters after the superclass
        // clone.
        VanChartStructurePlot plot = (VanChartStructurePlot)super.clone();
        plot.setStructureType(getStructureType());
        plot.setLinkColor(getLinkColor());
        plot.setAutoLinkWidth(isAutoLinkWidth());
        plot.setLinkWidth(getLinkWidth());
        plot.setLinkOpacity(getLinkOpacity());
        return plot;
    }

    public boolean equals(Object obj) {
        // Two plots are equal only when the superclass considers them equal and all five structure
        // fields match.
        return super.equals(obj) && obj instanceof VanChartStructurePlot
                && ComparatorUtils.equals(((VanChartStructurePlot) obj).getStructureType(), getStructureType())
                && ComparatorUtils.equals(((VanChartStructurePlot) obj).getLinkColor(), getLinkColor())
                && ComparatorUtils.equals(((VanChartStructurePlot) obj).isAutoLinkWidth(), isAutoLinkWidth())
                && ComparatorUtils.equals(((VanChartStructurePlot) obj).getLinkWidth(), getLinkWidth())
                && ComparatorUtils.equals(((VanChartStructurePlot) obj).getLinkOpacity(), getLinkOpacity());
    }

    @Override
    public HyperLinkPara[] hyperLinkParas() {
        return HyperLinkParaHelper.STRUCTURE;
    }

    @Override
    public String getMarkType() {
        return "structure";
    }

    @Override
    protected boolean isLegendInUse() {
        return false;
    }

    @Override
    protected Class[] getSeriesConditionClasses(){
        return new Class[]{
                AttrLabel.class,
                AttrTooltip.class,
                AttrBorder.class,
                AttrAlpha.class,
                AttrNode.class
        };
    }

    @Override
    protected void addSeriesAttributeConfig(ConditionAttr conditionAttribute, JSONObject jo, ChartWebParaProvider webPara) {
        super.addSeriesAttributeConfig(conditionAttribute, jo, webPara);

        JSONObject line = JSONObject.create();
        line.put("color", ToJSONUtils.getStringColor(getLinkColor()));
        line.put("opacity", getLinkOpacity()/100);
        if(!isAutoLinkWidth()){
            line.put("width", getLinkWidth());
        }
        jo.put("line", line);
        jo.put("structureType", getStructureType().getType());
    }

    @Override
    protected JSONObject addFieldID(ChartDataDefinitionProvider definition) {
        // Field IDs are produced by the structure-specific result processor.
        return definition.result(new StructureFieldIDResultProcessor());
    }

    @Override
    protected ChartDataDefinitionProvider getDefaultDefinition() {
        // The default dataset definition uses the field collection built for structure charts.
        DataSetDefinition dataSetDefinition = new DataSetDefinition();
        dataSetDefinition.setColumnFieldCollection(DefaultDataFactory.createStructureFieldCollection());
        return dataSetDefinition;
    }

    public String getDetailTypeName(){
        return "STRUCTURE";
    }
}
