/*
 * Extends the parent border with an opacity that is stored in an extra element after the parent's
 * output. The opacity is sent to the browser as "alpha" and counts for equality.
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
 * A border with its own opacity (of map areas).
 */
public class AttrBorderWithAlpha extends AttrBorder {

    public static final String XML_TAG = "AttrBorderWithAlpha";

    /**
     * 1 is also the value used when the stored attribute is missing.
     */
    private float alpha = 1;

    public float getAlpha() {
        return alpha;
    }

    @Override
    public String getConditionType() {
        return XML_TAG;
    }

    @Override
    public JSONObject toJSONObject(Repository repository) throws JSONException {
        JSONObject jo = super.toJSONObject(repository);
        jo.put("alpha", alpha);
        return jo;
    }

    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // The parent reads first. The opacity is taken only when the reader stands on this class's
        // own element, the one writeXML adds after the parent's output.
        if (XML_TAG.equals(reader.getTagName())) {
            alpha = reader.getAttrAsFloat("alpha", 1);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        writer.startTAG(XML_TAG)
                .attr("alpha", alpha).end();
    }

    @Override
    public boolean equals(Object obj) {
        // Requires the exact same class, so a subclass never equals a plain border with opacity.
        if (!(obj instanceof AttrBorderWithAlpha) || obj.getClass() != getClass()) {
            return false;
        }
        AttrBorderWithAlpha other = (AttrBorderWithAlpha) obj;
        return super.equals(obj)
                && ComparatorUtils.equals(alpha, other.alpha);
    }

    @Override
    public int hashCode() {
        // Depends only on the tag, so every pair of equal borders shares a hash.
        return XML_TAG.hashCode();
    }
}
