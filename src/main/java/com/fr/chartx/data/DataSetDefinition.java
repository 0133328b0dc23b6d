/*
 * Adds the name of a data set to the fields of the base definition, stored as a DataSet child with
 * a name attribute, written ahead of the field collection. Equality also compares the name; the
 * hash stays the class-based one of the base.
 */
package com.fr.chartx.data;

import com.fr.general.ComparatorUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * Chart data read from a named data set of the template.
 */
public class DataSetDefinition extends AbstractDataDefinition {

    private String dataSetName;

    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode() && "DataSet".equals(reader.getTagName())) {
            dataSetName = reader.getAttrAsString("name", null);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        if (dataSetName != null) {
            writer.startTAG("DataSet").attr("name", dataSetName).end();
        }
        super.writeXML(writer);
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj) && ComparatorUtils.equals(dataSetName, ((DataSetDefinition) obj).dataSetName);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
