/*
 * Keeps a top count and a merge flag and stores them as attributes of one DataFilterProperties
 * element; both default to 0 and false when missing.
 */
package com.fr.chartx.data.field;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * The top-N rule of a series field: keep only the first series (0 for all), and whether the rest
 * is merged into one "other" series.
 */
public class DataFilterProperties implements XMLable {

    public static final String XML_TAG = "DataFilterProperties";

    private int top = 0;
    private boolean mergeOther = false;

    @Override
    public void readXML(XMLableReader reader) {
        if (XML_TAG.equals(reader.getTagName())) {
            top = reader.getAttrAsInt("top", 0);
            mergeOther = reader.getAttrAsBoolean("mergeOther", false);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("top", top).attr("mergeOther", mergeOther).end();
    }

    @Override
    public boolean equals(Object obj) {
        // Both values are compared, while the hash uses only top, so equal objects still share a
        // hash.
        return obj instanceof DataFilterProperties && top == ((DataFilterProperties) obj).top
                && mergeOther == ((DataFilterProperties) obj).mergeOther;
    }

    @Override
    public int hashCode() {
        return top;
    }

    @Override
    public DataFilterProperties clone() throws CloneNotSupportedException {
        // A shallow copy is complete because both fields are primitives.
        return (DataFilterProperties) super.clone();
    }
}
