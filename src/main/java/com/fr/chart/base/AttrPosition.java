/*
 * Holds the label position code of an older chart and stores it as one attribute of an
 * "AttrPosition" XML element. readXML changes it only when the reader is on that element, with 0
 * as the fallback. toJSONObject adds it under "position" to the base class's empty JSON object.
 */
package com.fr.chart.base;

import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * Where labels of older charts are placed; read from old files and turned into label contents.
 */
public class AttrPosition extends DataSeriesCondition {

    public static final String XML_TAG = "AttrPosition";

    /**
     * 0 is both the starting value and the read fallback, so a missing attribute and an explicit 0
     * cannot be told apart.
     */
    private int position = 0;

    public int getPosition() {
        return position;
    }

    @Override
    public String getConditionType() {
        return XML_TAG;
    }

    @Override
    public JSONObject toJSONObject(Repository repository) throws JSONException {
        JSONObject jo = super.toJSONObject(repository);
        jo.put("position", position);
        return jo;
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (XML_TAG.equals(reader.getTagName())) {
            position = reader.getAttrAsInt("position", 0);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG)
                .attr("position", position).end();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AttrPosition) || obj.getClass() != getClass()) {
            return false;
        }
        AttrPosition other = (AttrPosition) obj;
        // Both ints are boxed for ComparatorUtils, which compares their values.
        return ComparatorUtils.equals(position, other.position);
    }

    @Override
    public int hashCode() {
        // A constant hash agrees with equals, since equal instances are always of this class.
        return XML_TAG.hashCode();
    }
}
