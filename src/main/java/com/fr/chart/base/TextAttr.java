/*
 * Holds the styling of one piece of chart text: an optional font, integer rotation and alignment
 * codes, and the predefined-style fields inherited from ChartPreDefinition. It is saved as a
 * TextAttr element: an Attr child carries the numbers and base attributes, and an FRFont child
 * carries the font. readXML is fed one child node at a time and fills the matching fields. There
 * are two JSON forms, a full one and one that holds only values differing from
 * ChartDefaultConfig.TEXT_ATTR_DEFAULT. Applying a predefined style swaps the font for the style
 * font picked by the pre-defined type.
 */
package com.fr.chart.base;

import com.fr.base.BaseXMLUtils;
import com.fr.chartx.config.info.content.FontContent;
import com.fr.config.predefined.PredefinedChartStyle;
import com.fr.config.predefined.PredefinedStyle;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRFont;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;
import java.util.HashMap;

public class TextAttr extends ChartPreDefinition implements XMLable {

    private static final long serialVersionUID = -4216006140409740068L;
    public static final String XML_TAG = "TextAttr";

    /**
     * May stay null; setFRFontColor, writeXML, both JSON methods and the burying-point method all
     * skip the font in that case.
     */
    private FRFont frFont = null;

    private int rotation = 0;
    private int alignText = 0;

    public TextAttr() {
    }

    public TextAttr(FRFont frFont) {
        this.frFont = frFont;
    }

    public FRFont getFRFont() {
        return this.frFont;
    }

    public void setFRFont(FRFont frFont) {
        this.frFont = frFont;
    }

    /**
     * Does nothing when no font is set, so a color cannot be stored before a font exists.
     */
    public void setFRFontColor(Color c) {
        if (frFont == null) {
            return;
        }
        frFont.setForeground(c);
    }

    /**
     * 返回旋转角度.
     */
    public int getRotation() {
        return rotation;
    }

    /**
     * 设置旋转角度.
     */
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setAlignText(int alignText) {
        this.alignText = alignText;
    }

    public int getAlignText() {
        return alignText;
    }


    @Override
    public boolean equals(Object obj) {
        // The base-class comparison runs first, then the type check. Fonts go through
        // ComparatorUtils, so two null fonts count as equal.
        return super.equals(obj)

                && (obj instanceof TextAttr)

                && ((TextAttr) obj).getAlignText() == this.getAlignText()

                && ((TextAttr) obj).getRotation() == this.getRotation()

                && ComparatorUtils.equals(((TextAttr) obj).getFRFont(), this.getFRFont());
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            if ("FRFont".equals(reader.getTagName())) {
                this.frFont = BaseXMLUtils.readFRFont(reader);
            } else if (reader.getTagName().equals("Attr")) {
                // Base attributes come from the same Attr element that writeXML fills through
                // writeAttr.
                super.readAttr(reader);
                this.setRotation(reader.getAttrAsInt("rotation", 0));
                this.setAlignText(reader.getAttrAsInt("alignText", 0));
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        writer.startTAG("Attr");
        // Rotation is left out when it is 0, which is also the fallback readXML uses, so a zero
        // rotation survives the round trip; alignText is always written.
        if (this.getRotation() != 0) {
            writer.attr("rotation", this.getRotation());
        }
        writer.attr("alignText", this.getAlignText());
        super.writeAttr(writer);
        if (this.getFRFont() != null) {
            BaseXMLUtils.writeFRFont(writer, this.getFRFont());
        }
        writer.end();
        writer.end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Calls FRFont.clone instead of keeping the font reference that super.clone left shared
        // with this object.
        TextAttr attr = (TextAttr) super.clone();
        if (frFont != null) {
            attr.frFont = (FRFont) frFont.clone();
        }
        return attr;
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = new JSONObject();
        if (this.frFont != null) {
            jo.put("font", this.frFont.toJSONObject());
        }
        jo.put("alignText", this.alignText);
        jo.put("rotation", this.rotation);
        return jo;
    }

    public JSONObject changedAttrToJSONObject() throws JSONException {
        JSONObject jo = new JSONObject();
        // Each field is sent only when it differs from its entry in the default map. The font is
        // skipped when null and is otherwise sent as its own changed-attribute JSON.
        HashMap hm = ChartDefaultConfig.TEXT_ATTR_DEFAULT;
        if (!ComparatorUtils.equals(hm.get("alignText"), this.alignText)) {
            jo.put("alignText", this.alignText);
        }
        if (!ComparatorUtils.equals(hm.get("rotation"), this.rotation)) {
            jo.put("rotation", this.rotation);
        }
        if (this.frFont != null && !ComparatorUtils.equals(hm.get("font"), this.frFont)) {
            jo.put("font", this.frFont.changedAttrToJSONObject());
        }
        return jo;
    }
    //转成#XXXXXX这种，不带alpha值


    public static String colorToHex16String(Color color) {
        // Masking with 0xFFFFFF drops the alpha byte, and toHexString drops leading zeros, so the
        // loop pads to six digits. For pure blue, getRGB is 0xFF0000FF, the mask leaves 0xFF, hex
        // is "ff", padding gives "0000ff" and the result is "#0000ff".
        String hex = Integer.toHexString(color.getRGB() & 0xFFFFFF);

        while (hex.length() < 6) {
            hex = "0" + hex;
        }

        return "#" + hex;
    }

    /**
     * 处理埋点之后填充自定义埋点的对应值
     */

    public FontContent getBuryingPointFontContent() {
        FontContent fontContent = new FontContent();
        FRFont frFont = getFRFont();
        if (frFont != null) {
            fontContent.setFontType(frFont.getName());
            // Size 0 and the chart's auto font color are both reported as "auto"; other colors go
            // through colorToHex16String. With no font, the returned FontContent stays unfilled.
            fontContent.setFontSize(frFont.getSize() == 0 ? "auto" : String.valueOf(frFont.getSize()));
            fontContent.setFontColor(ComparatorUtils.equals(frFont.getForeground(), ChartConstants.AUTO_FONT_COLOR) ? "auto" : colorToHex16String(frFont.getForeground()));
        }


        return fontContent;
    }

    @Override
    public void updatePreDefinedStyle(PredefinedStyle predefinedStyle) {
        PredefinedChartStyle predefinedChartStyle = predefinedStyle.getPredefinedChartStyle();
        // Only the six listed font types take a font from the predefined chart style; any other
        // type leaves the current font as it is.
        switch (getPreDefinedType()) {
            case TITLE_FONT:
                this.setFRFont(predefinedChartStyle.getTitleFont());
                break;
            case LEGEND_FONT:
                this.setFRFont(predefinedChartStyle.getLegendFont());
                break;
            case DATA_SHEET_FONT:
                this.setFRFont(predefinedChartStyle.getDataSheetFont());
                break;
            case AXIS_TITLE_FONT:
                this.setFRFont(predefinedChartStyle.getAxisTitleFont());
                break;
            case AXIS_LABEL_FONT:
                this.setFRFont(predefinedChartStyle.getAxisLabelFont());
                break;
            case LABEL_FONT:
                this.setFRFont(predefinedChartStyle.getLabelFont());
                break;
            default:
                break;
        }
    }
}
