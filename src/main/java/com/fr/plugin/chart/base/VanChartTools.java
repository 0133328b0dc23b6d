package com.fr.plugin.chart.base;

import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * TODO-DOC
 */
public class VanChartTools implements XMLable {

    public boolean isExport() {
        // H3-PLACEHOLDER
        return false;
    }

    public boolean isFullScreen() {
        // H3-PLACEHOLDER
        return false;
    }

    public boolean isHidden() {
        // H3-PLACEHOLDER
        return false;
    }

    public boolean isSort() {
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
