/*
 * Extends the parent border with a line width that is stored in an extra element after the
 * parent's output. The width is sent to the browser as "lineWidth" and counts for equality.
 */
package com.fr.plugin.chart.base;

import com.fr.chart.base.AttrBorder;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * A border with its own line width (of box plot boxes).
 */
public class AttrBorderWithWidth extends AttrBorder {

    public static final String XML_TAG = "AttrBorderWithWidth";

    /**
     * 1 is also the value used when the stored attribute is missing.
     */
    private int lineWidth = 1;

    public int getLineWidth() {
        return lineWidth;
    }

    @Override
    public String getConditionType() {
        return XML_TAG;
    }

    @Override
    public JSONObject toJSONObject(Repository repository) throws JSONException {
        JSONObject jo = super.toJSONObject(repository);
        jo.put("lineWidth", lineWidth);
        return jo;
    }

    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // The parent reads first. The width is taken only when the reader stands on this class's
        // own element, which writeXML adds after the parent's output.
        if (XML_TAG.equals(reader.getTagName())) {
            lineWidth = reader.getAttrAsInt("lineWidth", 1);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        writer.startTAG(XML_TAG)
                .attr("lineWidth", lineWidth).end();
    }

    @Override
    public boolean equals(Object obj) {
        // Requires the exact same class, so a subclass never equals a plain border with width.
        if (!(obj instanceof AttrBorderWithWidth) || obj.getClass() != getClass()) {
            return false;
        }
        AttrBorderWithWidth other = (AttrBorderWithWidth) obj;
        return super.equals(obj)
                && ComparatorUtils.equals(lineWidth, other.lineWidth);
    }

    @Override
    public int hashCode() {
        // Depends only on the tag, so equal borders always share a hash.
        return XML_TAG.hashCode();
    }
}
