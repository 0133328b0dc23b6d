/*
 * Keeps two image export settings, each in a configuration holder under this key's namespace: a
 * resolution, default 96, and a paging flag stored under the imageType key, default false.
 * writeXML and readXML move both values through attributes of an ImageExportAttr element, and the
 * accessors read and write the holders directly.
 */
package com.fr.io.attr;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.UniqueKey;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.io.Serializable;

public class ImageExportAttr extends UniqueKey implements XMLReadable, Cloneable,Serializable {
    public static final String XML_TAG = "ImageExportAttr";
    private static final int RESOLUTION = 96;
    private static final boolean TYPE = false;
    private static final String RESOLUTION_TAG = "imageResolution";
    private static final String TYPE_TAG = "imageType";

    private Conf<Integer> resolution = Holders.simple(RESOLUTION_TAG, RESOLUTION, getNameSpace());
    /**
     * Stored data is matched on the imageType key and attribute name, not on the field name
     * paging, so renaming one side alone loses existing values.
     */
    private Conf<Boolean> paging = Holders.simple(TYPE_TAG, TYPE, getNameSpace());

    @Override
    @Deprecated
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            // The fallbacks repeat the RESOLUTION and TYPE defaults as literals, so a missing
            // attribute yields 96 and false; change both places together.
            this.setResolution(reader.getAttrAsInt(RESOLUTION_TAG, 96));
            this.setPaging(reader.getAttrAsBoolean(TYPE_TAG, false));
        }
    }

    @Override
    @Deprecated
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        // Both values are written even when they equal their defaults, unlike the flags and
        // password of the other export attributes, which are skipped at their defaults.
        writer.attr(RESOLUTION_TAG, resolution.get());
        writer.attr(TYPE_TAG, paging.get());
        writer.end();
    }

    public int getResolution() {
        return resolution.get();
    }

    public void setResolution(int resolution) {
        this.resolution.set(resolution);
    }

    public boolean isPaging() {
        return paging.get();
    }

    public void setPaging(boolean paging) {
        this.paging.set(paging);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return (ImageExportAttr) super.clone();
    }
}
