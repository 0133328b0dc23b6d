/*
 * Stores a series fill opacity as a data series condition, writing it to the page JSON as "alpha"
 * and to the template XML as an attribute of the AttrAlpha tag.
 */
package com.fr.chart.base;

import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * The opacity of series fills, from 0 (see-through) to 1.
 */
public class AttrAlpha extends DataSeriesCondition {

    public static final String XML_TAG = "AttrAlpha";

    private float alpha = 1;

    public AttrAlpha() {
    }

    public AttrAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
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
        if (XML_TAG.equals(reader.getTagName())) {
            // A missing alpha attribute reads as 1, the same as the field's default, and tags with
            // other names are ignored.
            alpha = reader.getAttrAsFloat("alpha", 1);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG)
                .attr("alpha", alpha).end();
    }

    @Override
    public boolean equals(Object obj) {
        // Because of the getClass test, a subclass instance never equals an AttrAlpha, even when
        // its alpha is the same.
        if (!(obj instanceof AttrAlpha) || obj.getClass() != getClass()) {
            return false;
        }
        AttrAlpha other = (AttrAlpha) obj;
        return ComparatorUtils.equals(alpha, other.alpha);
    }

    @Override
    public int hashCode() {
        // Every instance hashes alike, which stays consistent with equals whatever alpha holds.
        return XML_TAG.hashCode();
    }
}
