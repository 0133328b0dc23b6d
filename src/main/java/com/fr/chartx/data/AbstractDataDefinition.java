package com.fr.chartx.data;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * TODO-DOC
 */
public abstract class AbstractDataDefinition implements ChartDataDefinitionProvider {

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
