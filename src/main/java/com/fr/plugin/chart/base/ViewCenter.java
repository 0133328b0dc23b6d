/*
 * Keeps where a map view is centered: automatically, or at a fixed longitude and latitude. All
 * three values are attributes of one element, and readXML falls back to automatic at 0, 0 for any
 * missing one.
 */
package com.fr.plugin.chart.base;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * Where a map is centered when it opens: automatically, or at a longitude and latitude.
 */
public class ViewCenter implements XMLable {

    public static final String XML_TAG = "ViewCenter";

    private boolean auto = true;
    private double longitude;
    private double latitude;

    public boolean isAuto() {
        return auto;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (XML_TAG.equals(reader.getTagName())) {
            auto = reader.getAttrAsBoolean("auto", true);
            longitude = reader.getAttrAsDouble("longitude", 0);
            latitude = reader.getAttrAsDouble("latitude", 0);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("auto", auto).attr("longitude", longitude).attr("latitude", latitude).end();
    }

    @Override
    public boolean equals(Object obj) {
        // Coordinates compare with ==, so NaN never matches itself while 0.0 and -0.0 match.
        return obj instanceof ViewCenter && auto == ((ViewCenter) obj).auto
                && longitude == ((ViewCenter) obj).longitude && latitude == ((ViewCenter) obj).latitude;
    }

    @Override
    public int hashCode() {
        // This truncates the longitude, so 116.4 and 116.9 both hash to 116 and equal centers
        // share a hash.
        return (int) longitude;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
