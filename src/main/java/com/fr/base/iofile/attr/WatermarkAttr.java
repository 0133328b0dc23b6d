/*
 * Holds a template's watermark as an attribute mark: its text, font size and colour, stored as
 * attributes of one WatermarkAttr tag. calculateResultText replaces the ${...} parts of the text
 * with their values. createJSONConfig then hands text, size and an alpha-aware CSS colour to the
 * page. isEmpty tells whether there is any text to draw.
 */
package com.fr.base.iofile.attr;

import com.fr.base.TemplateUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.IOFileAttrMark;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;

/**
 * The watermark of a template: its text (may hold ${...} formulas), font size and colour.
 */
public class WatermarkAttr implements IOFileAttrMark, XMLable {

    public static final String XML_TAG = "WatermarkAttr";

    private String text = "";

    private int fontSize = 20;

    /**
     * The default is mid grey with alpha 0x80, about half transparent.
     */
    private Color color = new Color(0x66, 0x66, 0x66, 0x80);

    public WatermarkAttr() {
    }

    public String getText() {
        return text;
    }

    public int getFontSize() {
        return fontSize;
    }

    public Color getColor() {
        return color;
    }

    /**
     * Whether there is no text to draw.
     */
    public boolean isEmpty() {
        return StringUtils.isEmpty(text);
    }

    /**
     * Fills the ${...} parts of the text with the calculator.
     */
    public void calculateResultText(Calculator calculator) {
        // The text is replaced in place, so its formulas are lost afterwards; call this on a clone
        // to keep the stored template text.
        text = TemplateUtils.renderTpl(calculator, text);
    }

    /**
     * The watermark for the page: {"text", "fontSize", "color"} (CSS colour with alpha).
     */
    public JSONObject createJSONConfig() throws JSONException {
        JSONObject jo = JSONObject.create();
        jo.put("text", text);
        jo.put("fontSize", fontSize);
        jo.put("color", StableUtils.javaColor2JSColorWithAlpha(color));
        return jo;
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isAttr() || XML_TAG.equals(reader.getTagName())) {
            // Missing attributes keep their current values, so defaults survive a partial tag.
            text = reader.getAttrAsString("text", text);
            fontSize = reader.getAttrAsInt("fontSize", fontSize);
            color = reader.getAttrAsColor("color", color);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // getRGB packs the alpha into the high byte of the written int, next to red, green and
        // blue.
        writer.startTAG(XML_TAG).attr("text", text).attr("fontSize", fontSize).attr("color", color.getRGB()).end();
    }

    @Override
    public WatermarkAttr clone() {
        try {
            // A shallow copy: Color is immutable and text is a string, so original and copy share
            // nothing that can change.
            return (WatermarkAttr) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String xmlTag() {
        return XML_TAG;
    }
}
