/*
 * Holds the data source settings for a drill map in one of two modes chosen by fromBottomData: a
 * single bottom-level definition, or an ordered list with one definition per drill layer.
 * calcu4ChartData evaluates only the active mode through MapDataHelper into a DrillMapChartData.
 * Formula handling, renaming, cloning, equality and XML persistence cover both the bottom
 * definition and the layer list whatever the mode. The XML form wraps the parent's content in
 * XML_TAG, followed by an Attr flag, an optional bottom definition and the layer list.
 */
package com.fr.plugin.chart.drillmap.data;

import com.fr.base.chart.chartdata.BaseTableDefinition;
import com.fr.base.chart.chartdata.ChartData;
import com.fr.base.chart.chartdata.TopDefinitionProvider;
import com.fr.base.chart.chartdata.model.DataProcessor;
import com.fr.base.chart.cross.FormulaProcessor;
import com.fr.chart.chartdata.TableDataDefinition;
import com.fr.chartx.TwoTuple;
import com.fr.chartx.config.info.DataConfig;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.DataModel;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.map.data.MapDataHelper;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

public class DrillMapDefinition extends TableDataDefinition {

    public static final String XML_TAG = "DillMapDefinition";
    /**
     * Defaults to true, both here and in readXML when the Attr element lacks the attribute.
     */
    private boolean fromBottomData = true; //最底层数据
    /**
     * Must not be null when writeXML, clone, renameTableData or the mode queries run, since they
     * iterate it directly; readXML clears and refills it in place.
     */
    private List<TopDefinitionProvider> eachLayerDataDefinitionList = new ArrayList<>();  //存放每层的数据

    private TopDefinitionProvider bottomDataDefinition; //最底层数据定义

    public boolean isFromBottomData() {
        return fromBottomData;
    }

    public void setFromBottomData(boolean fromBottomData) {
        this.fromBottomData = fromBottomData;
    }

    public List<TopDefinitionProvider> getEachLayerDataDefinitionList() {
        return this.eachLayerDataDefinitionList;
    }

    public void setEachLayerDataDefinitionList(List<TopDefinitionProvider> dataList) {
        this.eachLayerDataDefinitionList = dataList;
    }

    public TopDefinitionProvider getBottomDataDefinition() {
        return this.bottomDataDefinition;
    }

    public void setBottomDataDefinition(TopDefinitionProvider definition) {
        this.bottomDataDefinition = definition;
    }

    @Override
    public ChartData createChartData(DataModel dm, DataProcessor dp) {
        // Returns null; this definition produces data only through calcu4ChartData.
        return null;
    }

    @Override
    public ChartData calcu4ChartData(Calculator calculator, DataProcessor dataProcessor) {
        DrillMapChartData drillMapChartData = new DrillMapChartData();
        drillMapChartData.setFromBottomData(fromBottomData);
        // Only the active mode is evaluated; in layer mode each definition adds one layer's data
        // in list order.
        if (fromBottomData) {
            drillMapChartData.setBottomChartData(MapDataHelper.executeDataMap(bottomDataDefinition, calculator, dataProcessor));
        } else {
            for (TopDefinitionProvider eachLayerData : eachLayerDataDefinitionList) {
                drillMapChartData.addSingleLayerChartData(MapDataHelper.executeDataMap(eachLayerData, calculator, dataProcessor));
            }
        }
        return drillMapChartData;
    }

    @Override
    public JSONObject createDataConfig() throws JSONException {
        return null;
    }

    @Override
    public boolean isSupportAutoRefresh() {
        return false;
    }

    @Override
    public void dealFormula(FormulaProcessor fp) {
        // Formulas are processed in both definitions regardless of fromBottomData.
        if (bottomDataDefinition != null) {
            bottomDataDefinition.dealFormula(fp);
        }
        if (eachLayerDataDefinitionList != null) {
            for (TopDefinitionProvider singleLayerData : eachLayerDataDefinitionList) {
                singleLayerData.dealFormula(fp);
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        super.writeXML(writer);
        // Written in the same order readXML expects: parent content, Attr, optional bottom
        // definition, then the layer list.
        writer.startTAG("Attr").attr("fromBottomData", fromBottomData).end();
        if (bottomDataDefinition != null) {
            GeneralXMLTools.writeXMLable(writer, bottomDataDefinition, "bottomDataDefinition");
        }
        writer.startTAG("eachLayerDataDefinitionList");
        for (TopDefinitionProvider singleLayerData : eachLayerDataDefinitionList) {
            GeneralXMLTools.writeXMLable(writer, singleLayerData, "SingleLayerDataDefinition");
        }

        // The first end closes the layer list, the second closes XML_TAG.
        writer.end();
        writer.end();
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Runs for each child element: the parent reads first, then the three known tags are
        // handled here and any other tag is ignored.
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("Attr")) {
                fromBottomData = reader.getAttrAsBoolean("fromBottomData", true);
            } else if (tagName.equals("bottomDataDefinition")) {
                bottomDataDefinition = (TopDefinitionProvider) GeneralXMLTools.readXMLable(reader);
            } else if (tagName.equals("eachLayerDataDefinitionList")) {
                // Clearing first stops a repeated read from appending to layers already loaded.
                eachLayerDataDefinitionList.clear();
                reader.readXMLObject(new XMLReadable() {
                    @Override
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode() && reader.getTagName().equals("SingleLayerDataDefinition")) {
                            eachLayerDataDefinitionList.add((TopDefinitionProvider) GeneralXMLTools.readXMLable(reader));
                        }
                    }
                });
            }
        }
    }


    public boolean equals(Object ob) {
        // Equal only when mode, bottom definition and the layer list all match through
        // ComparatorUtils.
        return ob instanceof DrillMapDefinition &&
                ComparatorUtils.equals(((DrillMapDefinition) ob).isFromBottomData(), isFromBottomData())
                && ComparatorUtils.equals(((DrillMapDefinition) ob).getBottomDataDefinition(), getBottomDataDefinition())
                && ComparatorUtils.equals(((DrillMapDefinition) ob).getEachLayerDataDefinitionList(), getEachLayerDataDefinitionList());
    }

    public Object clone() throws CloneNotSupportedException {
        // Deep copy: the bottom definition and every layer definition are cloned into a new list,
        // so the copy shares none of these definitions with this instance.
        DrillMapDefinition definition = (DrillMapDefinition) super.clone();
        definition.setFromBottomData(isFromBottomData());
        if (getBottomDataDefinition() != null) {
            definition.setBottomDataDefinition((TopDefinitionProvider) getBottomDataDefinition().clone());
        }
        List<TopDefinitionProvider> eachLayerDataDefinitionList = new ArrayList<>();
        for (TopDefinitionProvider dataDefinition : getEachLayerDataDefinitionList()) {
            eachLayerDataDefinitionList.add((TopDefinitionProvider) dataDefinition.clone());
        }
        definition.setEachLayerDataDefinitionList(eachLayerDataDefinitionList);
        return definition;
    }

    public void renameTableData(String oldName, String newName) {
        // Only definitions that are BaseTableDefinition take part in renaming; others are left
        // unchanged.
        if (bottomDataDefinition instanceof BaseTableDefinition) {
            ((BaseTableDefinition) bottomDataDefinition).renameTableData(oldName, newName);
        }
        for (TopDefinitionProvider dataDefinition : eachLayerDataDefinitionList) {
            if (dataDefinition instanceof BaseTableDefinition) {
                ((BaseTableDefinition) dataDefinition).renameTableData(oldName, newName);
            }
        }
    }

    @Override
    public boolean isTestDefinition() {
        // In bottom mode a missing definition counts as test data; in layer mode the result is
        // false as soon as one non-null layer is not test data, and null layers or an empty list
        // give true.
        if (fromBottomData) {
            return bottomDataDefinition == null || bottomDataDefinition.isTestDefinition();
        } else {
            for (TopDefinitionProvider dataDefinition : eachLayerDataDefinitionList) {
                if (dataDefinition != null && !dataDefinition.isTestDefinition()) {
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    public DataConfig getBuryingPointDataConfig() {
        if (fromBottomData) {
            // A missing bottom definition yields an empty DataConfig.
            return bottomDataDefinition == null ? new DataConfig() : bottomDataDefinition.getBuryingPointDataConfig();
        }
        // only the first layer's definition is used
        for (TopDefinitionProvider dataDefinition : eachLayerDataDefinitionList) {
            return dataDefinition == null ? new DataConfig() : dataDefinition.getBuryingPointDataConfig();
        }
        // An empty layer list also yields an empty DataConfig.
        return new DataConfig();
    }

    @Override
    public TwoTuple<String, String[]> getTableNameAndDataFields() {
        if (fromBottomData) {
            // A missing bottom definition yields null, as does an empty layer list below.
            return bottomDataDefinition == null ? null : bottomDataDefinition.getTableNameAndDataFields();
        }
        // only the first layer's definition is used
        for (TopDefinitionProvider dataDefinition : eachLayerDataDefinitionList) {
            return dataDefinition == null ? null : dataDefinition.getTableNameAndDataFields();
        }
        return null;
    }

}
