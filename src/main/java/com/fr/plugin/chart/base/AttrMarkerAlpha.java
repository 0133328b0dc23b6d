package com.fr.plugin.chart.base;

import com.fr.chart.base.AttrAlpha;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * The opacity of point markers (of point maps).
 */
public class AttrMarkerAlpha extends AttrAlpha {

    public static final String XML_TAG = "AttrMarkerAlpha";


    @Override
    public String getConditionType() {
        return XML_TAG;
    }

    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (XML_TAG.equals(reader.getTagName())) {
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        writer.startTAG(XML_TAG).end();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AttrMarkerAlpha) || obj.getClass() != getClass()) {
            return false;
        }
        AttrMarkerAlpha other = (AttrMarkerAlpha) obj;
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return XML_TAG.hashCode();
    }
}
