/*
 * Names one layer of a WMS service and whether it is selected. It is stored as one WMSLayer XML
 * element with the attributes "layer" and "selected".
 */
package com.fr.plugin.chart.map.layer;

import com.fr.general.ComparatorUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * One layer of a WMS map service, and whether the map shows it.
 */
public class WMSLayer implements XMLable {

    public static final String XML_TAG = "WMSLayer";

    private String layer;
    private boolean selected;

    public WMSLayer() {
    }

    public String getLayer() {
        return layer;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Reads only when the reader is at a WMSLayer tag. Missing attributes give a null layer,
        // not selected.
        if (XML_TAG.equals(reader.getTagName())) {
            layer = reader.getAttrAsString("layer", null);
            selected = reader.getAttrAsBoolean("selected", false);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        // A null layer writes no attribute, so reading the element back gives null again.
        if (layer != null) {
            writer.attr("layer", layer);
        }
        writer.attr("selected", selected).end();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof WMSLayer && ComparatorUtils.equals(layer, ((WMSLayer) obj).layer)
                && selected == ((WMSLayer) obj).selected;
    }

    @Override
    public int hashCode() {
        // The hash is taken from the layer name only, which stays consistent with equals.
        return layer == null ? 0 : layer.hashCode();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The field copy suffices, since the fields are an immutable String and a boolean.
        return super.clone();
    }
}
