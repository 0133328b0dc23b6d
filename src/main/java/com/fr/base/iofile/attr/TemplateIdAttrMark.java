/*
 * Holds a template's id as an attribute mark, written as one TemplateIdAttMark tag with a
 * TemplateId attribute and read back from that attribute.
 */
package com.fr.base.iofile.attr;

import com.fr.stable.fun.IOFileAttrMark;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * The id a template keeps for good, whatever it is renamed to.
 */
public class TemplateIdAttrMark implements IOFileAttrMark, XMLable {

    public static final String XML_TAG = "TemplateIdAttMark";

    private String templateId;

    public TemplateIdAttrMark() {
    }

    public String getTemplateId() {
        return templateId;
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Reads only at an attribute step or at the mark's own tag; a missing TemplateId attribute
        // keeps the current id.
        if (reader.isAttr() || XML_TAG.equals(reader.getTagName())) {
            templateId = reader.getAttrAsString("TemplateId", templateId);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("TemplateId", templateId).end();
    }

    /**
     * A shallow copy; the id is an immutable string, so sharing it is harmless.
     */
    @Override
    public TemplateIdAttrMark clone() {
        try {
            return (TemplateIdAttrMark) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * BaseBook's addAttrMark keys marks by this tag, so adding a second one replaces the first.
     */
    @Override
    public String xmlTag() {
        return XML_TAG;
    }
}
