/*
 * Holds a label's TextAttr, a value format and a percent format, read from child elements of an
 * "AttrStyle" element. readXML runs once for each element: a TextAttr child is parsed into a new
 * TextAttr, and "Format" children are told apart only by their order. writeXML writes the text
 * attributes, then the value format, then the percent format, and that order is what lets readXML
 * put them back in the right fields.
 */
package com.fr.chart.base;

import com.fr.base.BaseXMLUtils;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import java.text.Format;

/**
 * The label style of older charts (text, value format, percent format); read from old files and turned into label contents.
 */
public class AttrStyle extends DataSeriesCondition {

    public static final String XML_TAG = "AttrStyle";


    @Override
    public String getConditionType() {
        return XML_TAG;
    }

    @Override
    public JSONObject toJSONObject(Repository repository) throws JSONException {
        // Returns the base class's empty object, so none of the three fields reach the JSON.
        return super.toJSONObject(repository);
    }

    @Override
    public void readXML(XMLableReader reader) {
        String tagName = reader.getTagName();
        if (TextAttr.XML_TAG.equals(tagName)) {
            textAttr = (TextAttr) reader.readXMLObject(new TextAttr());
        } else if ("Format".equals(tagName)) {
            // The first Format element goes to format and every later one to percentFormat, so a
            // third one overwrites the second; on an instance whose format is already set, every
            // Format element lands in percentFormat.
            if (format == null) {
                format = BaseXMLUtils.readFormat(reader);
            } else {
                percentFormat = BaseXMLUtils.readFormat(reader);
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        // textAttr starts as a new TextAttr and is only ever replaced by a parsed one, so this
        // call has an object to work on.
        textAttr.writeXML(writer);
        // The value format must be written before the percent format, or readXML would swap them.
        BaseXMLUtils.writeFormat(writer, format);
        BaseXMLUtils.writeFormat(writer, percentFormat);
        writer.end();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AttrStyle) || obj.getClass() != getClass()) {
            return false;
        }
        AttrStyle other = (AttrStyle) obj;
        return ComparatorUtils.equals(textAttr, other.textAttr)
                && ComparatorUtils.equals(format, other.format)
                && ComparatorUtils.equals(percentFormat, other.percentFormat);
    }

    @Override
    public int hashCode() {
        // Constant, so all instances share one hash bucket.
        return XML_TAG.hashCode();
    }

    private TextAttr textAttr = new TextAttr();
    private Format format;
    private Format percentFormat;

    public TextAttr getTextAttr() {
        return textAttr;
    }

    public Format getFormat() {
        return format;
    }

    public Format getPercentFormat() {
        return percentFormat;
    }
}
