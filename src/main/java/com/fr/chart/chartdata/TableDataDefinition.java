package com.fr.chart.chartdata;

import com.fr.base.TableData;
import com.fr.base.chart.chartdata.BaseTableDefinition;
import com.fr.base.chart.chartdata.ChartData;
import com.fr.base.chart.chartdata.model.DataProcessor;
import com.fr.base.chart.chartdata.model.NormalDataModel;
import com.fr.base.chart.cross.FormulaProcessor;
import com.fr.data.TableDataSource;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.DataModel;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.Set;

/**
 * Chart data read from a data set of the template, by the data set's name. The rows are turned
 * into chart data by the subclass.
 */
public abstract class TableDataDefinition extends TopDefinition implements BaseTableDefinition {

    private String tableName;

    @Override
    protected String getTableName() {
        return tableName;
    }

    /**
     * Turns the rows of the data set into chart data.
     */
    public abstract ChartData createChartData(DataModel dataModel, DataProcessor processor);

    /**
     * Reads the data set from the calculator's data sources and makes chart data of its rows;
     * null when there is no such data set.
     */
    @Override
    public ChartData calcu4ChartData(Calculator calculator, DataProcessor processor) {
        TableDataSource source = calculator == null ? null : (TableDataSource) calculator.getAttribute(TableDataSource.KEY);
        TableData tableData = source == null || tableName == null ? null : source.getTableData(tableName);
        if (tableData == null) {
            return null;
        }
        DataModel dataModel = tableData.createDataModel(calculator);
        return createChartData(dataModel, processor == null ? new NormalDataModel() : processor);
    }

    @Override
    public void renameTableData(String oldName, String newName) {
        if (ComparatorUtils.equals(tableName, oldName)) {
            tableName = newName;
        }
    }

    public void addDataSetNames(Set<String> names) {
        if (tableName != null) {
            names.add(tableName);
        }
    }

    /**
     * A data set definition holds no formulas.
     */
    public void dealFormula(FormulaProcessor processor) {
    }

    @Override
    public JSONObject createDataConfig() throws JSONException {
        return JSONObject.create().put("tableName", tableName);
    }

    @Override
    public boolean isSupportAutoRefresh() {
        return true;
    }

    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode() && "TableData".equals(reader.getTagName())) {
            tableName = reader.getAttrAsString("name", null);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        if (tableName != null) {
            writer.startTAG("TableData").attr("name", tableName).end();
        }
        super.writeXML(writer);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof TableDataDefinition && super.equals(obj)
                && ComparatorUtils.equals(tableName, ((TableDataDefinition) obj).tableName);
    }

    @Override
    public int hashCode() {
        return tableName == null ? 0 : tableName.hashCode();
    }
}
