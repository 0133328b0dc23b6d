/*
 * Holds the font of mobile tab titles and the font colour of the selected tab, and moves them to
 * and from XML and into client JSON. MobileTemplateStyle creates one with its current font and a
 * null selected colour before calling readXML, so attributes missing from the XML fall back to
 * that font. writeXML and createJSONConfig read the font's fields directly and need it to be
 * non-null; the selected colour is optional throughout.
 */
package com.fr.general.cardtag.mobile;

import com.fr.general.FRFont;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.StableUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;
import java.awt.Font;

/**
 * The font of the tab titles of a mobile tab style, and the font colour of the selected tab
 * (when the style has none, the selected tab keeps the font's own colour).
 */
public class TabFontConfig implements XMLable {

    public static final String XML_TAG = "tabFontConfig";

    private FRFont font;

    private Color selectColor;

    /**
     * Without an explicit selected colour, the selected tab takes the font's own foreground; a
     * null font leaves the selected colour null.
     */
    public TabFontConfig(FRFont font) {
        this(font, font == null ? null : font.getForeground());
    }

    public TabFontConfig(FRFont font, Color selectColor) {
        this.font = font;
        this.selectColor = selectColor;
    }

    public FRFont getFont() {
        return font;
    }

    public Color getSelectColor() {
        return selectColor;
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Runs on the tabFontConfig tag or its attributes. Each missing attribute keeps the
        // current font's value, or SimSun, plain, 14 and black when there is no font; for example,
        // no font and only fontSize="18" gives SimSun plain 18 black.
        if (reader.isAttr() || XML_TAG.equals(reader.getTagName())) {
            String name = reader.getAttrAsString("fontName", font == null ? MobileTemplateStyle.DEFAULT_FONT_NAME : font.getName());
            int style = reader.getAttrAsInt("fontStyle", font == null ? Font.PLAIN : font.getStyle());
            int size = reader.getAttrAsInt("fontSize", font == null ? 14 : font.getSize());
            Color color = reader.getAttrAsColor("fontColor", font == null ? Color.BLACK : font.getForeground());
            font = FRFont.getInstance(name, style, size, color);
            // A missing selectColor resets the selected colour to null instead of keeping the old
            // one, which matches writeXML leaving the attribute out when it is null.
            selectColor = reader.getAttrAsColor("selectColor", null);
        }
    }

    /**
     * Writes a tabFontConfig tag with the font and the selected colour as attributes.
     */
    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG)
                .attr("fontName", font.getName())
                .attr("fontStyle", font.getStyle())
                .attr("fontSize", font.getSize())
                .attr("fontColor", (font.getForeground() == null ? Color.BLACK : font.getForeground()).getRGB());
        if (selectColor != null) {
            writer.attr("selectColor", selectColor.getRGB());
        }
        writer.end();
    }

    /**
     * The font for the client; the selected colour is sent only when there is one.
     */
    public JSONObject createJSONConfig() throws JSONException {
        JSONObject jo = JSONObject.create();
        jo.put("fontName", font.getName());
        jo.put("fontSize", font.getSize());
        // The style int goes to the client as separate bold and italic flags, not as a number.
        jo.put("bold", font.isBold());
        jo.put("italic", font.isItalic());
        jo.put("color", StableUtils.javaColorToCSSColor(font.getForeground()));
        if (selectColor != null) {
            jo.put("selectColor", StableUtils.javaColorToCSSColor(selectColor));
        }
        return jo;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TabFontConfig)) {
            return false;
        }
        TabFontConfig o = (TabFontConfig) obj;
        return (font == null ? o.font == null : font.equals(o.font))
                && (selectColor == null ? o.selectColor == null : selectColor.equals(o.selectColor));
    }

    @Override
    public int hashCode() {
        // Uses only the font; equal objects have equal fonts, so this agrees with equals even
        // though selectColor is left out.
        return font == null ? 0 : font.hashCode();
    }
}
