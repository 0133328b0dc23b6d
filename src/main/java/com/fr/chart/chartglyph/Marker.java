package com.fr.chart.chartglyph;

import com.fr.stable.xml.XMLable;
import com.fr.general.Background;
import com.fr.plugin.chart.marker.type.MarkerType;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * TODO-DOC
 */
public abstract class Marker implements XMLable {

    private double size;

    public Background getBackground() {
        // H3-PLACEHOLDER
        return null;
    }

    public MarkerType getMarkerType() {
        // H3-PLACEHOLDER
        return null;
    }

    public double getSize() {
        return size;
    }

    public void setSize(double d) {
        this.size = d;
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
