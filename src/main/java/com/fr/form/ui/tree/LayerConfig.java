/*
 * Holds the settings of one tree layer and saves them to XML and reads them back. The settings are
 * written as a LayerDataAttr element followed by the layer's table data. readXML handles one child
 * node per call: it fills the index and column names from LayerDataAttr and the table data from a
 * TableData node. equals compares all five fields, while hashCode uses only the index, which still
 * agrees with equals.
 */
package com.fr.form.ui.tree;

import com.fr.base.TableData;
import com.fr.data.core.DataCoreXmlUtils;
import com.fr.data.core.TableDataXmlUtils;
import com.fr.general.ComparatorUtils;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * One layer of a tree built from layered table data: the table data of the layer, the columns
 * giving each node's value (model) and shown text (view), and, below the top layer, the column
 * holding the value of the node's parent in the layer above.
 */
public class LayerConfig implements XMLable {

    /**
     * Position of the layer, read as 0 when the attribute is absent; the only field hashCode uses.
     */
    private int layerIndex;

    private TableData tableData;

    private String modelColumn;

    private String viewColumn;

    private String associatedField;

    public LayerConfig() {
    }

    public TableData getTableData() {
        return tableData;
    }

    public String getModelColumn() {
        return modelColumn;
    }

    public String getViewColumn() {
        return viewColumn;
    }

    /**
     * The column with the parent's value; null for the top layer.
     */
    public String getAssociatedField() {
        return associatedField;
    }

    /**
     * The names of the parameters of the layer's table data.
     */
    public Collection<String> getDataModelParam(CalculatorProvider calculator) {
        // With no table data the result is an empty list.
        List<String> names = new ArrayList<String>();
        if (tableData != null) {
            // The provider is cast to Calculator to resolve the parameters; null parameters and
            // ones without a name are skipped, and names keep the given order with no repeats
            // removed.
            for (ParameterProvider p : tableData.getParameters((Calculator) calculator.asInstance())) {
                if (p != null && p.getName() != null) {
                    names.add(p.getName());
                }
            }
        }
        return names;
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Tags other than the two below are ignored; attributes missing from LayerDataAttr leave
        // the columns null.
        if (reader.isChildNode()) {
            if ("LayerDataAttr".equals(reader.getTagName())) {
                layerIndex = reader.getAttrAsInt("layerIndex", 0);
                modelColumn = reader.getAttrAsString("modelColumn", null);
                viewColumn = reader.getAttrAsString("viewColumn", null);
                associatedField = reader.getAttrAsString("associatedField", null);
            } else if ("TableData".equals(reader.getTagName())) {
                tableData = TableDataXmlUtils.readXMLTableData(reader);
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("LayerDataAttr").attr("layerIndex", layerIndex);
        // Null columns are left out, so reading the element back sets them to null again.
        if (modelColumn != null) {
            writer.attr("modelColumn", modelColumn);
        }
        if (viewColumn != null) {
            writer.attr("viewColumn", viewColumn);
        }
        if (associatedField != null) {
            writer.attr("associatedField", associatedField);
        }
        writer.end();
        // The table data goes after the closed attribute element, as its sibling, matching the two
        // branches of readXML.
        DataCoreXmlUtils.writeXMLTableData(writer, tableData, null);
    }

    @Override
    public Object clone() {
        try {
            // Object.clone copies fields shallowly, so the clone shares the same TableData
            // instance.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof LayerConfig)) {
            return false;
        }
        LayerConfig o = (LayerConfig) obj;
        return layerIndex == o.layerIndex && ComparatorUtils.equals(tableData, o.tableData)
                && ComparatorUtils.equals(modelColumn, o.modelColumn) && ComparatorUtils.equals(viewColumn, o.viewColumn)
                && ComparatorUtils.equals(associatedField, o.associatedField);
    }

    @Override
    public int hashCode() {
        // Equal configs always have the same layerIndex, so this stays consistent with equals.
        return layerIndex;
    }
}
