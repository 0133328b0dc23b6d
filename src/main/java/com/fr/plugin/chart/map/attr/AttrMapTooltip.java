/*
 * Holds three tooltip settings, for map areas, map points and map lines. toJSONObject sends them
 * under "area", "point" and "line". writeXML wraps each one in its own child tag through
 * writeTooltip, and readXML, called for each child node, replaces the tooltip whose tag it meets.
 * clone copies all three tooltips into the clone so the two objects do not share them.
 */
package com.fr.plugin.chart.map.attr;

import com.fr.chart.base.DataSeriesCondition;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.ConfigHelper;
import com.fr.plugin.chart.base.AttrTooltip;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * The tooltips of a map: one for the areas, one for the points and one for the lines.
 */
public class AttrMapTooltip extends DataSeriesCondition {

    public static final String XML_TAG = "AttrMapTooltip";

    private AttrTooltip areaTooltip = ConfigHelper.getMapDefaultTooltip();
    private AttrTooltip pointTooltip = ConfigHelper.getMapDefaultTooltip();
    /**
     * The line tooltip starts from the line-map default, while the area and point tooltips start
     * from the map default.
     */
    private AttrTooltip lineTooltip = ConfigHelper.getLineMapDefaultTooltip();

    public AttrTooltip getAreaTooltip() {
        return areaTooltip;
    }

    public AttrTooltip getPointTooltip() {
        return pointTooltip;
    }

    public AttrTooltip getLineTooltip() {
        return lineTooltip;
    }

    @Override
    public String getConditionType() {
        return XML_TAG;
    }

    @Override
    public JSONObject toJSONObject(Repository repository) throws JSONException {
        // The keys "area", "point" and "line" match the XML child tags areaTooltip, pointTooltip
        // and lineTooltip one for one.
        return JSONObject.create().put("area", areaTooltip.toJSONObject(repository))
                .put("point", pointTooltip.toJSONObject(repository))
                .put("line", lineTooltip.toJSONObject(repository));
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Only child nodes are handled. An unknown tag is ignored, and a missing tag leaves that
        // tooltip at its default.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("areaTooltip".equals(tagName)) {
                areaTooltip = readTooltip(reader);
            } else if ("pointTooltip".equals(tagName)) {
                pointTooltip = readTooltip(reader);
            } else if ("lineTooltip".equals(tagName)) {
                lineTooltip = readTooltip(reader);
            }
        }
    }

    private static AttrTooltip readTooltip(XMLableReader reader) {
        // Reading starts from a fresh AttrTooltip and not from the default, so settings absent in
        // the XML take AttrTooltip's own defaults.
        return (AttrTooltip) reader.readXMLObject(new AttrTooltip());
    }

    /**
     * Writes one tooltip inside a tag of the given name. The tag names must stay equal to the ones
     * readXML checks, or that tooltip falls back to its default when read back.
     */
    private static void writeTooltip(XMLPrintWriter writer, String tag, AttrTooltip tooltip) {
        writer.startTAG(tag);
        tooltip.writeXML(writer);
        writer.end();
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        writeTooltip(writer, "areaTooltip", areaTooltip);
        writeTooltip(writer, "pointTooltip", pointTooltip);
        writeTooltip(writer, "lineTooltip", lineTooltip);
        writer.end();
    }

    @Override
    public boolean equals(Object obj) {
        // Two tooltip sets are equal only when all three tooltips match pairwise.
        return obj instanceof AttrMapTooltip
                && ComparatorUtils.equals(areaTooltip, ((AttrMapTooltip) obj).areaTooltip)
                && ComparatorUtils.equals(pointTooltip, ((AttrMapTooltip) obj).pointTooltip)
                && ComparatorUtils.equals(lineTooltip, ((AttrMapTooltip) obj).lineTooltip);
    }

    @Override
    public int hashCode() {
        // The constant hash agrees with equals for all instances.
        return XML_TAG.hashCode();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        AttrMapTooltip cloned = (AttrMapTooltip) super.clone();
        cloned.areaTooltip = (AttrTooltip) areaTooltip.clone();
        cloned.pointTooltip = (AttrTooltip) pointTooltip.clone();
        cloned.lineTooltip = (AttrTooltip) lineTooltip.clone();
        return cloned;
    }
}
