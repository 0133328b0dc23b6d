/*
 * Holds two map zoom switches, both on by default, and stores them as attributes of a single
 * ZoomAttribute XML element.
 */
package com.fr.chartx.attr;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * How a map can be zoomed: with the zoom buttons and with gestures.
 */
public class ZoomAttribute implements XMLable {

    public static final String XML_TAG = "ZoomAttribute";

    private boolean mapZoomWidget = true;
    private boolean gestureZoom = true;

    public boolean isMapZoomWidget() {
        return mapZoomWidget;
    }

    public boolean isGestureZoom() {
        return gestureZoom;
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Reads only when positioned on its own tag; a missing attribute falls back to true,
        // matching the field defaults.
        if (XML_TAG.equals(reader.getTagName())) {
            mapZoomWidget = reader.getAttrAsBoolean("mapZoomWidget", true);
            gestureZoom = reader.getAttrAsBoolean("gestureZoom", true);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        // Both attributes are always written, so reading back restores exactly these values.
        writer.attr("mapZoomWidget", mapZoomWidget);
        writer.attr("gestureZoom", gestureZoom);
        writer.end();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ZoomAttribute)) {
            return false;
        }
        ZoomAttribute other = (ZoomAttribute) obj;
        return mapZoomWidget == other.mapZoomWidget
                && gestureZoom == other.gestureZoom;
    }

    @Override
    public int hashCode() {
        // A constant hash stays consistent with equals, since equal objects always share it,
        // though all instances collide in hash tables.
        return XML_TAG.hashCode();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A shallow clone is enough: the state is two booleans.
        return super.clone();
    }
}
