package com.fr.chartx.data.field;

import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * TODO-DOC
 */
public class ColumnField implements XMLable {

    private DataFilterProperties filterProperties;

    public Object getPresentValues() {
        // H3-PLACEHOLDER
        return null;
    }

    public Object getValues() {
        // H3-PLACEHOLDER
        return null;
    }

    public void setFilterProperties(DataFilterProperties dataFilterProperties) {
        this.filterProperties = dataFilterProperties;
    }

    public Object uuid() {
        // H3-PLACEHOLDER
        return null;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public void readXML(XMLableReader reader) {
        // H3-XML
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // H3-XML
    }
}
