package com.fr.plugin.chart.map.layer;

import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * TODO-DOC
 */
public class WMSLayer implements XMLable {

    public Object getLayer() {
        // H3-PLACEHOLDER
        return null;
    }

    public boolean isSelected() {
        // H3-PLACEHOLDER
        return false;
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
