/*
 * Holds one HTML export flag, isTDHeavy, in a configuration holder under this key's namespace,
 * defaulting to false. The accessors read and write the holder, and the XML methods carry the flag
 * through an HTMLExportAttr element.
 */
package com.fr.io.attr;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.UniqueKey;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.io.Serializable;

public class HTMLExportAttr extends UniqueKey implements XMLReadable, Cloneable,Serializable {

    public static final String XML_TAG = "HTMLExportAttr";
    private static final String TDHEAVY_TAG = "isTDHeavy";

    private Conf<Boolean> isTDHeavy = Holders.simple(TDHEAVY_TAG, false, getNameSpace());

    public HTMLExportAttr() {
    }

    public void setTDHeavy(boolean tdHeavy) {
        isTDHeavy.set(tdHeavy);
    }

    public boolean isTDHeavy() {
        return isTDHeavy.get();
    }
    @Override
    @Deprecated
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            setTDHeavy(reader.getAttrAsBoolean(TDHEAVY_TAG, false));
        }
    }

    @Override
    @Deprecated
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        // Only a true value is written, and readXML falls back to false when the attribute is
        // missing, so both states survive a round trip.
        if (isTDHeavy.get()) {
            writer.attr(TDHEAVY_TAG, isTDHeavy.get());
        }
        writer.end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return (HTMLExportAttr) super.clone();
    }
}
