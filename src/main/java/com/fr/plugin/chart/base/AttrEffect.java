/*
 * Stores whether the point effect runs and its period, as an element that holds one "attr" child
 * with both values. readAttr and writeAttr are the hooks for that inner content, so a subclass can
 * add elements without changing the outer element. toJSONObject adds both values to the parent's
 * JSON.
 */
package com.fr.plugin.chart.base;

import com.fr.chart.base.DataSeriesCondition;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * The animated effect of points (a ripple around map points, a moving mark on map lines): on or
 * off, and its period in seconds.
 */
public class AttrEffect extends DataSeriesCondition {

    public static final String XML_TAG = "AttrEffect";

    /**
     * Used as the starting period and as the fallback when the stored period is missing.
     */
    private static final double DEFAULT_PERIOD = 3.2;

    private boolean enabled = false;
    private double period = DEFAULT_PERIOD;

    public boolean isEnabled() {
        return enabled;
    }

    public double getPeriod() {
        return period;
    }

    @Override
    public String getConditionType() {
        return XML_TAG;
    }

    @Override
    public JSONObject toJSONObject(Repository repository) throws JSONException {
        return super.toJSONObject(repository).put("enabled", enabled).put("period", period);
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Only child elements are passed on; the effect's own element carries nothing that is read
        // here.
        if (reader.isChildNode()) {
            readAttr(reader);
        }
    }

    /**
     * Reads one element inside the effect's element.
     */
    protected void readAttr(XMLableReader reader) {
        // Missing attributes fall back to off and 3.2.
        if ("attr".equals(reader.getTagName())) {
            enabled = reader.getAttrAsBoolean("enabled", false);
            period = reader.getAttrAsDouble("period", DEFAULT_PERIOD);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        writeAttr(writer);
        writer.end();
    }

    /**
     * Writes the elements inside the effect's element.
     */
    protected void writeAttr(XMLPrintWriter writer) {
        writer.startTAG("attr").attr("enabled", enabled).attr("period", period).end();
    }

    @Override
    public boolean equals(Object obj) {
        // Compares both values exactly with ==. The exact class isn't checked, so a subclass with
        // the same two values equals a plain effect.
        return obj instanceof AttrEffect && enabled == ((AttrEffect) obj).enabled && period == ((AttrEffect) obj).period;
    }

    @Override
    public int hashCode() {
        // Depends only on the tag, so equal effects always share a hash.
        return XML_TAG.hashCode();
    }
}
