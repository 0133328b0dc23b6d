/*
 * Keeps a date widget's format, "yyyy-MM-dd" unless set, and carries it both to the browser, as
 * "format" in the JSON config, and to XML, as a "DateAttr" child tag. readXML and writeXML extend
 * the parent's handling.
 */
package com.fr.form.ui;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.core.NodeVisitor;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * An editor of dates, shown and entered in its format.
 */
public class DateEditor extends FieldEditor {

    private String format = "yyyy-MM-dd";

    @Override
    public String getXType() {
        return "datetime";
    }

    @Override
    public JSONObject createJSONConfig(Repository repo, Calculator calculator, NodeVisitor nodeVisitor) throws JSONException {
        JSONObject jo = super.createJSONConfig(repo, calculator, nodeVisitor);
        jo.put("format", format);
        return jo;
    }

    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode() && "DateAttr".equals(reader.getTagName())) {
            // A DateAttr tag without a format attribute leaves the current value, so the default
            // survives.
            format = reader.getAttrAsString("format", format);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // Written after the parent's tags, and every time, even when the format is still the
        // default.
        writer.startTAG("DateAttr").attr("format", format).end();
    }
}
