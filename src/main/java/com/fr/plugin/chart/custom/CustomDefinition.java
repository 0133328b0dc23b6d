/*
 * Holds one data definition per sub-plot type of a combined chart and passes each operation on to
 * all of them: formula expansion, dataset-name collection, cloning, XML read/write and data
 * calculation. Both calculation paths run each sub-definition according to its kind, table-based
 * or report-based, and collect the results by plot type into one CustomChartData. Because the map
 * keeps insertion order, XML output and the first-entry lookups follow the order in which plots
 * were added or read. readXML handles only a DefinitionMapList child and rebuilds the whole map
 * from it.
 */
package com.fr.plugin.chart.custom;

import com.fr.base.chart.chartdata.BaseReportDefinition;
import com.fr.base.chart.chartdata.BaseTableDefinition;
import com.fr.base.chart.chartdata.ChartData;
import com.fr.base.chart.chartdata.TopDefinitionProvider;
import com.fr.base.chart.chartdata.model.DataProcessor;
import com.fr.base.chart.chartdata.model.NormalDataModel;
import com.fr.base.chart.cross.FormulaProcessor;
import com.fr.calculate.SuperExecutor;
import com.fr.calculate.cell.BoxCEProvider;
import com.fr.chart.chartdata.ReportDataDefinition;
import com.fr.chart.chartdata.TableDataDefinition;
import com.fr.chartx.TwoTuple;
import com.fr.chartx.config.info.DataConfig;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.custom.type.CustomPlotType;
import com.fr.plugin.chart.helper.DefinitionXmlHelper;
import com.fr.script.Calculator;
import com.fr.stable.StableUtils;
import com.fr.stable.script.CalculatorKey;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CustomDefinition extends ReportDataDefinition {
    public static final String XML_TAG = "CustomDefinition";

    /**
     * Plot type to sub-definition, in insertion order; values may be null, and most loops skip
     * null entries, while getBuryingPointDataConfig and getTableNameAndDataFields look only at the
     * first value.
     */
    private Map<CustomPlotType, TopDefinitionProvider> definitionProviderMap = new LinkedHashMap<CustomPlotType, TopDefinitionProvider>();

    public CustomDefinition() {
    }

    public Map<CustomPlotType, TopDefinitionProvider> getDefinitionProviderMap() {
        return definitionProviderMap;
    }

    public void setDefinitionProviderMap(Map<CustomPlotType, TopDefinitionProvider> definitionProviderMap) {
        // Stores the given map reference as is; clone uses this to install its own separately
        // built map.
        this.definitionProviderMap = definitionProviderMap;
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
    public ChartData createChartData(Calculator ca) {
        return null;
    }

    /**
     * CustomChart的数据源计算
     */
    @Override
    public ChartData calculateChartDataWithFormCalculator(Calculator ca) {
        CustomChartData customChartData = new CustomChartData();
        // A plain HashMap, so the result map does not keep the definition order; every plot type
        // still gets an entry, possibly with a null value.
        Map<CustomPlotType, ChartData> dataMap = new HashMap<CustomPlotType, ChartData>();
        for (CustomPlotType plotType : definitionProviderMap.keySet()) {
            ChartData chartData = null;
            TopDefinitionProvider definitionProvider = definitionProviderMap.get(plotType);
            // TableDataDefinition is tested before ReportDataDefinition; a provider of neither
            // kind, or a null one, leaves chartData null for that plot type.
            if (definitionProvider instanceof TableDataDefinition) {
                TableDataDefinition tableDataDefinition = (TableDataDefinition) definitionProvider;
                // Each table sub-definition is calculated with its own fresh NormalDataModel.
                chartData = tableDataDefinition.calcu4ChartData(ca, new NormalDataModel());
            } else if (definitionProvider instanceof ReportDataDefinition) {
                ReportDataDefinition tableDataDefinition = (ReportDataDefinition) definitionProvider;
                chartData = tableDataDefinition.calculateChartDataWithFormCalculator(ca);
            }
            dataMap.put(plotType, chartData);
        }
        customChartData.setChartDataMap(dataMap);
        return customChartData;
    }

    /**
     * 展开各子图数据定义中的公式
     *
     * @param processor the formula processor
     */
    @Override
    public void dealFormula(FormulaProcessor processor) {
        // Null sub-definitions are skipped, so plots without a definition contribute no formulas.
        for (CustomPlotType plotType : definitionProviderMap.keySet()) {
            TopDefinitionProvider definitionProvider = definitionProviderMap.get(plotType);
            if (definitionProvider != null) {
                definitionProvider.dealFormula(processor);
            }
        }
    }

    @Override
    public void addDataSetNames(Set<String> datasets) {
        for (CustomPlotType plotType : definitionProviderMap.keySet()) {
            TopDefinitionProvider definitionProvider = definitionProviderMap.get(plotType);
            if (definitionProvider != null) {
                definitionProvider.addDataSetNames(datasets);
            }
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone leaves the clone sharing this map, so a new map of cloned sub-definitions
        // replaces it; the plot-type keys themselves are reused, not cloned.
        CustomDefinition clone = (CustomDefinition) super.clone();
        Map<CustomPlotType, TopDefinitionProvider> map = new LinkedHashMap<CustomPlotType, TopDefinitionProvider>();
        for (CustomPlotType plotType : definitionProviderMap.keySet()) {
            map.put(plotType, (TopDefinitionProvider) StableUtils.cloneObject(definitionProviderMap.get(plotType)));
        }
        clone.setDefinitionProviderMap(map);
        return clone;
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // Writes CustomDefinition > DefinitionMapList > DefinitionMap(key = plot type string) >
        // sub-definition XML; plot types whose definition is null are left out, so they do not
        // come back on reading.
        writer.startTAG(XML_TAG);
        writer.startTAG("DefinitionMapList");
        for (CustomPlotType plotType : definitionProviderMap.keySet()) {
            TopDefinitionProvider definitionProvider = definitionProviderMap.get(plotType);
            if (definitionProvider != null) {
                writer.startTAG("DefinitionMap").attr("key", plotType.getType());
                definitionProvider.writeXML(writer);
                writer.end();
            }
        }
        writer.end();
        writer.end();
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Called once per element inside the CustomDefinition tag; only the DefinitionMapList
        // child is acted on.
        if (!reader.isChildNode()) {
            return;
        }
        String tagName = reader.getTagName();
        if (tagName.equals("DefinitionMapList")) {
            // The map is replaced before reading, so any entries present earlier are dropped
            // rather than merged.
            definitionProviderMap = new LinkedHashMap<CustomPlotType, TopDefinitionProvider>();
            reader.readXMLObject(new XMLReadable() {
                @Override
                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode()) {
                        String tagName = reader.getTagName();
                        if (tagName.equals("DefinitionMap")) {
                            // A missing key attribute falls back to the COLUMN plot type; a
                            // repeated key overwrites the earlier entry.
                            final CustomPlotType plotType = CustomPlotType.parse(reader.getAttrAsString("key", CustomPlotType.COLUMN.getType()));
                            reader.readXMLObject(new XMLReadable() {
                                @Override
                                public void readXML(XMLableReader reader) {
                                    // Every child element of a DefinitionMap is stored under the
                                    // same plot type, so when there are several, the last one read
                                    // is kept.
                                    definitionProviderMap.put(plotType, DefinitionXmlHelper.readDefinition(reader));
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * equals
     *
     * @param obj obj
     * @return boolean
     */
    public boolean equals(Object obj) {
        // Equal only when the superclass state matches and the sub-definition maps compare equal
        // entry by entry through ComparatorUtils.
        return obj instanceof CustomDefinition &&
                super.equals(obj) &&
                ComparatorUtils.equals(((CustomDefinition) obj).definitionProviderMap, definitionProviderMap);
    }

    /**
     * 计算图表数据.
     *
     * @param se  超级计算器
     * @param tdp BoxCE 信息提供者.
     * @param ct  计算器.
     * @param ck  计算关键字.
     * @return 返回图表Data数据.
     */
    @Override
    public ChartData executeData(final SuperExecutor se, final BoxCEProvider tdp, final Calculator ct, final CalculatorKey ck) {
        // Passing a null processor means every table sub-definition is calculated with a fresh
        // NormalDataModel.
        return executeData(se, tdp, ct, ck, null);
    }

    @Override
    public ChartData executeData(final SuperExecutor se, final BoxCEProvider tdp, final Calculator ct, final CalculatorKey ck, DataProcessor dataPro) {
        CustomChartData customChartData = new CustomChartData();
        Map<CustomPlotType, ChartData> dataMap = new HashMap<CustomPlotType, ChartData>();

        for (CustomPlotType plotType : definitionProviderMap.keySet()) {
            ChartData chartData = null;
            TopDefinitionProvider definitionProvider = definitionProviderMap.get(plotType);
            // This path tests the base interfaces BaseTableDefinition and BaseReportDefinition,
            // not the concrete classes used in calculateChartDataWithFormCalculator.
            if (definitionProvider instanceof BaseTableDefinition) {
                BaseTableDefinition tableDataDefinition = (BaseTableDefinition) definitionProvider;
                // A CustomDataProcessor supplies a separate processor for each plot type; any
                // other processor, or null, is replaced by a new NormalDataModel.
                DataProcessor dataPro1 = dataPro instanceof CustomDataProcessor ? ((CustomDataProcessor) dataPro).getProcessorWithPlotType(plotType) : new NormalDataModel();
                chartData = tableDataDefinition.calcu4ChartData(ct, dataPro1);
            } else if (definitionProvider instanceof BaseReportDefinition) {
                BaseReportDefinition reportDataDefinition = (BaseReportDefinition) definitionProvider;
                // The report sub-definition's raw result is wrapped into top-level chart data by
                // the same provider, using the same calculator.
                chartData = definitionProvider.createTopChartData(reportDataDefinition.executeData(se, tdp, ct, ck), ct);
            }
            dataMap.put(plotType, chartData);
        }
        customChartData.setChartDataMap(dataMap);
        return customChartData;
    }

    /**
     * 是否是测试模板
     *
     * @return 如果是测试模板返回true
     */
    public boolean isTestDefinition() {
        // True only if every non-null sub-definition is a test definition; an empty map, or one
        // holding only nulls, also gives true.
        for (TopDefinitionProvider definitionProvider : definitionProviderMap.values()) {
            if (definitionProvider != null && !definitionProvider.isTestDefinition()) {
                return false;
            }
        }
        return true;
    }

    public DataConfig getBuryingPointDataConfig() {
        // The loop returns on its first pass, so only the first value in insertion order is
        // consulted; a null first value or an empty map yields a new empty DataConfig.
        for (TopDefinitionProvider definitionProvider : definitionProviderMap.values()) {
            return definitionProvider == null ? new DataConfig() : definitionProvider.getBuryingPointDataConfig();
        }
        return new DataConfig();
    }

    /**
     * 获得图表中的 table数据表格名称和维度指标字段名称
     *
     * @return key 表示表格名称  value 表示维度指标名称
     */
    public TwoTuple<String, String[]> getTableNameAndDataFields() {
        // Like getBuryingPointDataConfig, only the first value is read; an empty map or a null
        // first value gives null.
        for (TopDefinitionProvider definitionProvider : definitionProviderMap.values()) {
            return definitionProvider == null ? null : definitionProvider.getTableNameAndDataFields();
        }
        return null;
    }
}
