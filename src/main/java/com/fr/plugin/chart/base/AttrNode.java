/*
 * Stores the width, height, corner radius and auto size of structure chart nodes as attributes of
 * one element. The values are added to the browser JSON after the parent's keys and compared for
 * equality.
 */
package com.fr.plugin.chart.base;

import com.fr.chart.base.DataSeriesCondition;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * The nodes of a structure chart: their size and shape, and whether the size follows the value.
 */
public class AttrNode extends DataSeriesCondition {

    public static final String XML_TAG = "AttrNode";

    /**
     * Width and height default to 60 and 30 and radius to 4. readXML uses the same numbers when an
     * attribute is missing, so an element without attributes gives the defaults.
     */
    private int nodeWidth = 60;

    private int nodeHeight = 30;

    private int radius = 4;

    private boolean autoSize = true;

    @Override
    public String getConditionType() {
        return XML_TAG;
    }

    @Override
    public JSONObject toJSONObject(Repository repository) throws JSONException {
        JSONObject jo = super.toJSONObject(repository);
        jo.put("nodeWidth", nodeWidth);
        jo.put("nodeHeight", nodeHeight);
        jo.put("radius", radius);
        jo.put("autoSize", autoSize);
        return jo;
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Attributes are read only on the node's own element; other elements pass by.
        if (XML_TAG.equals(reader.getTagName())) {
            nodeWidth = reader.getAttrAsInt("nodeWidth", 60);
            nodeHeight = reader.getAttrAsInt("nodeHeight", 30);
            radius = reader.getAttrAsInt("radius", 4);
            autoSize = reader.getAttrAsBoolean("autoSize", true);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG)
                .attr("nodeWidth", nodeWidth)
                .attr("nodeHeight", nodeHeight)
                .attr("radius", radius)
                .attr("autoSize", autoSize).end();
    }

    @Override
    public boolean equals(Object obj) {
        // Requires the exact same class. Only the four values are compared, and the parent's state
        // doesn't count.
        if (!(obj instanceof AttrNode) || obj.getClass() != getClass()) {
            return false;
        }
        AttrNode other = (AttrNode) obj;
        return ComparatorUtils.equals(nodeWidth, other.nodeWidth)
                && ComparatorUtils.equals(nodeHeight, other.nodeHeight)
                && ComparatorUtils.equals(radius, other.radius)
                && ComparatorUtils.equals(autoSize, other.autoSize);
    }

    @Override
    public int hashCode() {
        // Depends only on the tag, so equal nodes always share a hash.
        return XML_TAG.hashCode();
    }
}
