/*
 * Holds the settings of the unite-style mobile tab template: paddings on four sides, a border
 * described by a LineDescription (line style plus color) and a corner radius, added to what
 * MobileTemplateStyle keeps. All of these round-trip through one extraConfig XML child.
 * writeExtraXml writes that child, and readXML reads it back through the setters. createJSONConfig
 * sends the same values to the client, turning the line style into a width via
 * BaseUtils.getBorderWidth and the color into a JS color that keeps its alpha. clone gives the
 * copy its own border object.
 */
package com.fr.general.cardtag.mobile;

import com.fr.base.BaseUtils;
import com.fr.general.FRFont;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.locale.InterProviderFactory;
import com.fr.script.Calculator;
import com.fr.stable.StableUtils;
import com.fr.stable.core.NodeVisitor;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;
import java.awt.Font;

public class UniteStyle extends MobileTemplateStyle {

    public final static String STYLE_NAME = "UniteStyle";

    public final static String DISPLAY_NAME = InterProviderFactory.getProvider().getLocText("Fine-Engine_Report_Mobile_Unite_Style");

    public static final int DEFAULT_PADDING_TOP = 15;

    public static final int DEFAULT_PADDING_BOTTOM = 15;

    public static final int DEFAULT_PADDING_LEFT = 0;

    public static final int DEFAULT_PADDING_RIGHT = 0;

    public static final Color DEFAULT_INITIAL_BACKGROUND_COLOR = new Color(0xffffff);

    public static final Color DEFAULT_SELECTED_BACKGROUND_COLOR = new Color(0x1fbbe5);

    public final static LineDescription DEFAULT_BORDER_LINE = new LineDescription(1, new Color(0x1fbbe5));

    public final static int DEFAULT_BORDER_RADIUS = 2;

    public final static Color DEFAULT_INITIAL_FONT_COLOR = new Color(0x1fbbe5);

    public static final Color DEFAULT_SELECT_FONT_COLOR = new Color(0xffffff);

    public final static TabFontConfig DEFAULT_TAB_FONT = new TabFontConfig(FRFont.getInstance(DEFAULT_FONT_NAME, Font.PLAIN, 14,
            DEFAULT_INITIAL_FONT_COLOR), DEFAULT_SELECT_FONT_COLOR);

    /**
     * This color is fully transparent: ARGB 0 with alpha kept, because hasalpha is true.
     * setBorderColor stores it in place of null. That keeps the border color non-null, which the
     * getRGB call in writeExtraXml needs.
     */
    private static final Color TRANSPARENT_COLOR = new Color(0, true);

    private int paddingTop = DEFAULT_PADDING_TOP;

    private int paddingBottom = DEFAULT_PADDING_BOTTOM;

    private int paddingLeft = DEFAULT_PADDING_LEFT;

    private int paddingRight = DEFAULT_PADDING_RIGHT;

    // borderWidth用lineStyle来代替
    private LineDescription borderLine = new LineDescription(DEFAULT_BORDER_LINE.lineStyle, DEFAULT_BORDER_LINE.color);

    private int borderRadius = DEFAULT_BORDER_RADIUS;

    public UniteStyle() {
        super(STYLE_NAME, DEFAULT_INITIAL_BACKGROUND_COLOR, DEFAULT_SELECTED_BACKGROUND_COLOR, DEFAULT_TAB_FONT);
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public int getBorderLineStyle() {
        return borderLine.getLineStyle();
    }

    /**
     * Changes borderLine in place. This does not touch DEFAULT_BORDER_LINE, because the field was
     * built as a new LineDescription from the default's values rather than pointing at the shared
     * static instance.
     */
    public void setBorderLineStyle(int lineStyle) {
        this.borderLine.setLineStyle(lineStyle);
    }

    /**
     * The width is worked out from the line style and never stored. The XML keeps only the style,
     * and only the JSON carries the width.
     */
    public int getBorderWidth() {
        return BaseUtils.getBorderWidth(getBorderLineStyle());
    }

    public Color getBorderColor() {
        return borderLine.getColor();
    }

    public void setBorderColor(Color color) {
        // A null color becomes TRANSPARENT_COLOR, so clearing the color hides the border instead
        // of leaving a null.
        if(color == null) {
            borderLine.setColor(TRANSPARENT_COLOR);
        } else {
            borderLine.setColor(color);
        }
    }

    public int getBorderRadius() {
        return borderRadius;
    }

    public void setBorderRadius(int borderRadius) {
        this.borderRadius = borderRadius;
    }

    @Override
    public void readXML(XMLableReader reader) {

        // The superclass reads its own part first, and only a child named extraConfig is handled
        // here.
        super.readXML(reader);

        if (reader.isChildNode()) {
            String tagName = reader.getTagName();

            if (tagName.equals("extraConfig")) {
                // Values go through the setters, so a null color is still mapped to transparent.
                // Each missing attribute falls back to its class default.
                setPaddingTop(reader.getAttrAsInt("paddingTop", DEFAULT_PADDING_TOP));
                setPaddingBottom(reader.getAttrAsInt("paddingBottom", DEFAULT_PADDING_BOTTOM));
                setPaddingLeft(reader.getAttrAsInt("paddingLeft", DEFAULT_PADDING_LEFT));
                setPaddingRight(reader.getAttrAsInt("paddingRight", DEFAULT_PADDING_RIGHT));
                setBorderLineStyle(reader.getAttrAsInt("borderStyle", DEFAULT_BORDER_LINE.lineStyle));
                // The stored int is the ARGB value from getRGB, and the true flag keeps its alpha.
                // The default border, written as 0xFF1FBBE5, reads back opaque. A transparent
                // border, written as 0, reads back with alpha 0 rather than as opaque black.
                setBorderColor(new Color(reader.getAttrAsInt("borderColor", DEFAULT_BORDER_LINE.color.getRGB()), true));
                setBorderRadius(reader.getAttrAsInt("borderRadius", DEFAULT_BORDER_RADIUS));
            }
        }
    }

    @Override
    protected void writeExtraXml(XMLPrintWriter writer) {
        // The border is written as its line style and raw ARGB color, not as a width, under the
        // attribute names readXML looks for.
        writer.startTAG("extraConfig")
                .attr("paddingTop", getPaddingTop())
                .attr("paddingBottom", getPaddingBottom())
                .attr("paddingLeft", getPaddingLeft())
                .attr("paddingRight", getPaddingRight())
                .attr("borderStyle", getBorderLineStyle())
                .attr("borderColor", getBorderColor().getRGB())
                .attr("borderRadius", getBorderRadius())
                .end();
    }

    @Override
    public JSONObject createJSONConfig(Repository repo, Calculator ca, NodeVisitor nodeVisitor) throws JSONException {

        JSONObject jo = super.createJSONConfig(repo, ca, nodeVisitor);

        jo.put("paddingTop", getPaddingTop());
        jo.put("paddingBottom", getPaddingBottom());
        jo.put("paddingLeft", getPaddingLeft());
        jo.put("paddingRight", getPaddingRight());

        // Clients get the width derived from the line style and the color with its alpha, whereas
        // the XML keeps borderStyle and a raw int.
        jo.put("borderWidth", getBorderWidth());
        jo.put("borderColor", StableUtils.javaColor2JSColorWithAlpha(getBorderColor()));
        jo.put("borderRadius", getBorderRadius());

        return jo;
    }

    /**
     * Gives the localized display name, not STYLE_NAME.
     */
    public String toString() {
        return DISPLAY_NAME;
    }

    public Object clone() throws CloneNotSupportedException {
        UniteStyle clone = (UniteStyle) super.clone();
        // the shallow copy would share the border line with this style
        clone.borderLine = new LineDescription(getBorderLineStyle(), getBorderColor());
        // The remaining values are copied onto the clone through its setters. The color passed in
        // is already non-null, so setBorderColor keeps it as is.
        clone.setPaddingLeft(getPaddingLeft());
        clone.setPaddingRight(getPaddingRight());
        clone.setBorderLineStyle(getBorderLineStyle());
        clone.setBorderColor(getBorderColor());
        clone.setBorderRadius(getBorderRadius());
        return clone;
    }
}
