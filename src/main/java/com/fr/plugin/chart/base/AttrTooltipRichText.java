/*
 * Holds the rich-text HTML of a label or tooltip and its params string, stored as one XML element:
 * params go in an attribute and the content goes in the text body. readXML and writeXML mirror
 * each other, so an element that is written reads back equal.
 */
package com.fr.plugin.chart.base;

import com.fr.general.ComparatorUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * The rich text of a label or tooltip in rich text mode: an HTML text with placeholders for the
 * items (e.g. "${SERIES}"), and the placeholders it uses.
 */
public class AttrTooltipRichText implements XMLable {

    public static final String XML_TAG = "AttrTooltipRichText";

    private String content = "";
    private String params = "";

    public String getContent() {
        return content;
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Only this class's own tag is read; any other tag leaves both fields unchanged.
        if (XML_TAG.equals(reader.getTagName())) {
            params = reader.getAttrAsString("params", "");
            String value = reader.getElementValue();
            // An element with no text body gives null, which is stored as "", so getContent never
            // returns null after a read.
            content = value == null ? "" : value;
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("params", params).textNode(content).end();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof AttrTooltipRichText
                && ComparatorUtils.equals(content, ((AttrTooltipRichText) obj).content)
                && ComparatorUtils.equals(params, ((AttrTooltipRichText) obj).params);
    }

    @Override
    public int hashCode() {
        // Hashes only the content, which equals also compares, so equal objects share a hash even
        // though equals checks params too.
        return content == null ? 0 : content.hashCode();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
