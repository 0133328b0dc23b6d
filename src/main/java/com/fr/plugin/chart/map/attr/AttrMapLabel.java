/*
 * Holds two label settings, one for map areas and one for map points, each starting as the map
 * default from ConfigHelper. toJSONObject sends them under "area" and "point". writeXML nests each
 * label in its own child tag inside AttrMapLabel, and readXML, called for each child node,
 * replaces the label whose tag it meets. clone gives the copy clones of both labels instead of
 * sharing them with the original.
 */
package com.fr.plugin.chart.map.attr;

import com.fr.chart.base.DataSeriesCondition;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.ConfigHelper;
import com.fr.plugin.chart.base.AttrLabel;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * The labels of a map: one for the areas and one for the points.
 */
public class AttrMapLabel extends DataSeriesCondition {

    public static final String XML_TAG = "AttrMapLabel";

    private AttrLabel areaLabel = ConfigHelper.getMapDefaultLabel();
    private AttrLabel pointLabel = ConfigHelper.getMapDefaultLabel();

    public AttrLabel getAreaLabel() {
        return areaLabel;
    }

    public AttrLabel getPointLabel() {
        return pointLabel;
    }

    @Override
    public String getConditionType() {
        return XML_TAG;
    }

    @Override
    public JSONObject toJSONObject(Repository repository) throws JSONException {
        return JSONObject.create().put("area", areaLabel.toJSONObject(repository))
                .put("point", pointLabel.toJSONObject(repository));
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Only child nodes are handled, and an unknown child tag changes nothing, so a label whose
        // tag is absent keeps the ConfigHelper default.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("areaLabel".equals(tagName)) {
                areaLabel = readLabel(reader);
            } else if ("pointLabel".equals(tagName)) {
                pointLabel = readLabel(reader);
            }
        }
    }

    private static AttrLabel readLabel(XMLableReader reader) {
        // Each read starts from a fresh AttrLabel rather than the map default, so settings the XML
        // leaves out take AttrLabel's own defaults.
        return (AttrLabel) reader.readXMLObject(new AttrLabel());
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // The area label is written before the point label, and each inner tag is closed before
        // the outer AttrMapLabel tag.
        writer.startTAG(XML_TAG);
        writer.startTAG("areaLabel");
        areaLabel.writeXML(writer);
        writer.end();
        writer.startTAG("pointLabel");
        pointLabel.writeXML(writer);
        writer.end();
        writer.end();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof AttrMapLabel
                && ComparatorUtils.equals(areaLabel, ((AttrMapLabel) obj).areaLabel)
                && ComparatorUtils.equals(pointLabel, ((AttrMapLabel) obj).pointLabel);
    }

    @Override
    public int hashCode() {
        // Every instance hashes the same, which keeps the equals and hashCode contract, since
        // equal objects hash equally.
        return XML_TAG.hashCode();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        AttrMapLabel cloned = (AttrMapLabel) super.clone();
        cloned.areaLabel = (AttrLabel) areaLabel.clone();
        cloned.pointLabel = (AttrLabel) pointLabel.clone();
        return cloned;
    }
}
