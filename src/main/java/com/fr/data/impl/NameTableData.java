package com.fr.data.impl;

import com.fr.base.TableData;
import com.fr.data.TableDataSource;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * A table data known only by name: the data set of that name in the calculator's table data
 * source (TableDataSource.KEY), found when first needed.
 */
public class NameTableData implements TableData {

    private String name;

    private transient TableData tableData;

    public NameTableData() {
    }

    public NameTableData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The table data found by the last createTableData, or null.
     */
    public TableData getTableData() {
        return tableData;
    }

    /**
     * Finds the named table data in the calculator's source (null when there is none or the
     * name is unknown there) and keeps it.
     */
    public TableData createTableData(Calculator calculator) {
        TableDataSource source = calculator == null ? null : (TableDataSource) calculator.getAttribute(TableDataSource.KEY);
        TableData found = source == null ? null : source.getTableData(name);
        tableData = found == this ? null : found;
        return tableData;
    }

    @Override
    public DataModel createDataModel(Calculator calculator) {
        TableData td = createTableData(calculator);
        return td == null ? DataModel.EMPTY_DATAMODEL : td.createDataModel(calculator);
    }

    @Override
    public ParameterProvider[] getParameters(Calculator calculator) {
        TableData td = createTableData(calculator);
        return td == null ? new ParameterProvider[0] : td.getParameters(calculator);
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isAttr() || "Name".equals(reader.getTagName())) {
            String n = reader.getAttrAsString("name", null);
            if (n != null) {
                name = n;
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("Name").attr("name", name).end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof NameTableData && (name == null ? ((NameTableData) obj).name == null : name.equals(((NameTableData) obj).name));
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
