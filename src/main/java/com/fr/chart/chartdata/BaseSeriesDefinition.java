package com.fr.chart.chartdata;

import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * TODO-DOC
 */
public class BaseSeriesDefinition implements XMLable {

    public Object getSeriesName() {
        // H3-PLACEHOLDER
        return null;
    }

    public Object getValue() {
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
