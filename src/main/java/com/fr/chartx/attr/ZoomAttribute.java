package com.fr.chartx.attr;

import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * TODO-DOC
 */
public class ZoomAttribute implements XMLable {

    public boolean isGestureZoom() {
        // H3-PLACEHOLDER
        return false;
    }

    public boolean isMapZoomWidget() {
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
