package com.fr.plugin.chart.base;

import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * TODO-DOC
 */
public class ViewCenter implements XMLable {

    public Object getLatitude() {
        // H3-PLACEHOLDER
        return null;
    }

    public Object getLongitude() {
        // H3-PLACEHOLDER
        return null;
    }

    public boolean isAuto() {
        // H3-PLACEHOLDER
        return false;
    }

    public void writeXML(XMLPrintWriter xMLPrintWriter) {
        // H3-PLACEHOLDER
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public void readXML(XMLableReader reader) {
        // H3-XML
    }
}
