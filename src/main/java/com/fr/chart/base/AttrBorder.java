/*
 * Describes the border of series shapes as a data series condition: a color, a style number that
 * also serves as the line width with 0 for none, and a rounded-corner flag with a radius. The same
 * fields go to the page JSON, with the color converted by javaColorToCSSColor, and to the template
 * XML, where the color is an ARGB int.
 */
package com.fr.chart.base;

import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.StableUtils;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import java.awt.Color;

/**
 * The border of series shapes: color, line style (0 for none), and rounded corners.
 */
public class AttrBorder extends DataSeriesCondition {

    public static final String XML_TAG = "AttrBorder";

    private Color borderColor = Color.BLACK;

    /**
     * 0 means no border; getBorderWidth returns this number as the width.
     */
    private int borderStyle = 0;

    private boolean roundBorder = false;

    private int roundRadius = 0;

    public AttrBorder() {
    }

    public AttrBorder(Color borderColor, int borderStyle) {
        this.borderColor = borderColor;
        this.borderStyle = borderStyle;
    }

    public Color getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
    }

    public int getBorderStyle() {
        return borderStyle;
    }

    public void setBorderStyle(int borderStyle) {
        this.borderStyle = borderStyle;
    }

    public boolean isRoundBorder() {
        return roundBorder;
    }

    public void setRoundBorder(boolean roundBorder) {
        this.roundBorder = roundBorder;
    }

    public int getRoundRadius() {
        return roundRadius;
    }

    public void setRoundRadius(int roundRadius) {
        this.roundRadius = roundRadius;
    }

    @Override
    public String getConditionType() {
        return XML_TAG;
    }

    @Override
    public JSONObject toJSONObject(Repository repository) throws JSONException {
        JSONObject jo = super.toJSONObject(repository);
        // A null color, possible after setColorWithPreStyle(null), leaves borderColor out of the
        // JSON.
        if (borderColor != null) {
            jo.put("borderColor", StableUtils.javaColorToCSSColor(borderColor));
        }
        jo.put("borderStyle", borderStyle);
        jo.put("roundBorder", roundBorder);
        jo.put("roundRadius", roundRadius);
        return jo;
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (XML_TAG.equals(reader.getTagName())) {
            // Each missing attribute falls back to the field's default; because writeXML omits a
            // null color, it reads back as Color.BLACK.
            borderColor = reader.getAttrAsColor("borderColor", Color.BLACK);
            borderStyle = reader.getAttrAsInt("borderStyle", 0);
            roundBorder = reader.getAttrAsBoolean("roundBorder", false);
            roundRadius = reader.getAttrAsInt("roundRadius", 0);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        if (borderColor != null) {
            writer.attr("borderColor", borderColor.getRGB());
        }
        writer
                .attr("borderStyle", borderStyle)
                .attr("roundBorder", roundBorder)
                .attr("roundRadius", roundRadius).end();
    }

    @Override
    public boolean equals(Object obj) {
        // The getClass test keeps a subclass from ever equalling an AttrBorder.
        if (!(obj instanceof AttrBorder) || obj.getClass() != getClass()) {
            return false;
        }
        AttrBorder other = (AttrBorder) obj;
        return ComparatorUtils.equals(borderColor, other.borderColor)
                && ComparatorUtils.equals(borderStyle, other.borderStyle)
                && ComparatorUtils.equals(roundBorder, other.roundBorder)
                && ComparatorUtils.equals(roundRadius, other.roundRadius);
    }

    @Override
    public int hashCode() {
        // Every instance hashes alike, keeping hashCode consistent with equals.
        return XML_TAG.hashCode();
    }

    /**
     * @return the width of the border line: its style number, 0 for none
     */
    public int getBorderWidth() {
        // No separate width is stored: borderStyle 2, for example, gives a width of 2, and 0 gives
        // none.
        return borderStyle;
    }

    /**
     * @return the border color as a color that can follow the predefined style
     */
    public ColorWithPreStyle getColorWithPreStyle() {
        // Returns a new object on each call; changing it leaves this border as it is until the
        // object is passed to setColorWithPreStyle.
        return new ColorWithPreStyle(borderColor);
    }

    public void setColorWithPreStyle(ColorWithPreStyle colorWithPreStyle) {
        // Only the color is taken over; a null argument clears borderColor, and the JSON and XML
        // then omit it.
        this.borderColor = colorWithPreStyle == null ? null : colorWithPreStyle.getColor();
    }
}
