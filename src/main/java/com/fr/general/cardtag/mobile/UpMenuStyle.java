/*
 * Holds the settings of the top-menu mobile tab template, on top of what MobileTemplateStyle
 * keeps: the flags gapFix and titleWidthFix, a minimum tab width, and two LineDescription lines,
 * bottomBorder and underline. writeExtraXml emits three sibling tags, extraConfig, bottomBorder
 * and underline, and readXML picks a branch by tag name to read each one back. createJSONConfig
 * sends the flags, the minimum width only when titleWidthFix is set, and both lines as nested JSON
 * built by LineDescription. clone replaces both lines with clones.
 */
package com.fr.general.cardtag.mobile;

import com.fr.general.FRFont;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.locale.InterProviderFactory;
import com.fr.script.Calculator;
import com.fr.stable.core.NodeVisitor;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;
import java.awt.Font;

/**
 * 顶部菜单式
 * */
public class UpMenuStyle extends MobileTemplateStyle {

    public final static String STYLE_NAME = "UpMenuStyle";

    public final static String DISPLAY_NAME = InterProviderFactory.getProvider().getLocText("Fine-Engine_Report_Mobile_Up_Menu_STYLE");

    public final static LineDescription DEFAULT_BOTTOM_BORDER = new LineDescription(1, Color.decode("#F2F4F7"));

    public final static LineDescription DEFAULT_UNDER_LINE = new LineDescription(1, Color.decode("#3CA5F0"));

    public final static Color DEFAULT_INITIAL_COLOR = Color.decode("#FFFFFF");

    public static final Color DEFAULT_SELECT_FONT_COLOR = Color.decode("#3CA5F0");
    
    public static final Color DEFAULT_SELECT_COLOR = Color.WHITE;

    public static final int DEFAULT_MIN_TAB_WIDTH = 92;

    public final static TabFontConfig DEFAULT_TAB_FONT = new TabFontConfig(FRFont.getInstance(DEFAULT_FONT_NAME, Font.PLAIN, 15, Color.decode("#999999")), DEFAULT_SELECT_FONT_COLOR);

    /**
     * The field defaults to false, but readXML sets it to true when an extraConfig tag lacks the
     * gapFix attribute.
     */
    private boolean gapFix = false;

    private boolean titleWidthFix = true;

    private int minTabWidth = DEFAULT_MIN_TAB_WIDTH;

    /**
     * Like underline, this field starts as the shared static default instance. Editing the object
     * returned by getBottomBorder before it has been replaced would also change
     * DEFAULT_BOTTOM_BORDER for every style still holding it. A new LineDescription should be set
     * through the setter instead.
     */
    private LineDescription bottomBorder = DEFAULT_BOTTOM_BORDER;

    private LineDescription underline = DEFAULT_UNDER_LINE;

    public UpMenuStyle() {
        super(STYLE_NAME, DEFAULT_INITIAL_COLOR, DEFAULT_SELECT_COLOR, DEFAULT_TAB_FONT);
    }

    public boolean isGapFix() {
        return gapFix;
    }

    public void setGapFix(boolean gapFix) {
        this.gapFix = gapFix;
    }

    public LineDescription getBottomBorder() {
        return bottomBorder;
    }

    public void setBottomBorder(LineDescription bottomBorder) {
        this.bottomBorder = bottomBorder;
    }

    public LineDescription getUnderline() {
        return underline;
    }

    public void setUnderline(LineDescription underline) {
        this.underline = underline;
    }

    public boolean isTitleWidthFix() {
        return titleWidthFix;
    }

    public void setTitleWidthFix(boolean titleWidthFix) {
        this.titleWidthFix = titleWidthFix;
    }

    public int getMinTabWidth() {
        return minTabWidth;
    }

    public void setMinTabWidth(int minTabWidth) {
        this.minTabWidth = minTabWidth;
    }

    @Override
    public void readXML(XMLableReader reader) {

        super.readXML(reader);

        if (reader.isChildNode()) {
            String tagName = reader.getTagName();

            if (tagName.equals("extraConfig")) {
                // Missing attributes fall back to true for both flags and to DEFAULT_MIN_TAB_WIDTH
                // (92) for the width.
                gapFix = reader.getAttrAsBoolean("gapFix", true);
                titleWidthFix = reader.getAttrAsBoolean("titleWidthFix", true);
                minTabWidth = reader.getAttrAsInt("minTabWidth", DEFAULT_MIN_TAB_WIDTH);
            } else if (tagName.equals("bottomBorder")) {
                // A fresh LineDescription is built rather than editing the current one, which may
                // be the shared default. A missing lineStyle gives 0 and a missing color gives
                // white, both unlike DEFAULT_BOTTOM_BORDER.
                bottomBorder = new LineDescription();
                bottomBorder.setLineStyle(reader.getAttrAsInt("lineStyle", 0));
                bottomBorder.setColor(reader.getAttrAsColor("lineColor", Color.WHITE));
            } else if (tagName.equals("underline")) {
                // Built fresh for the same reason. Missing attributes give style 1 and #3CA5F0,
                // the same values as DEFAULT_UNDER_LINE.
                underline = new LineDescription();
                underline.setLineStyle(reader.getAttrAsInt("lineStyle", 1));
                underline.setColor(reader.getAttrAsColor("lineColor", Color.decode("#3CA5F0")));
            }
        }
    }

    @Override
    protected void writeExtraXml(XMLPrintWriter writer) {

        // Each of the three tags is matched by one branch of readXML.
        writer.startTAG("extraConfig")
                .attr("gapFix", gapFix)
                .attr("titleWidthFix", titleWidthFix)
                .attr("minTabWidth", minTabWidth)
                .end();

        // Line colors are written as ARGB ints through getRGB, so neither line may hold a null
        // color here.
        writer.startTAG("bottomBorder")
                .attr("lineStyle", bottomBorder.getLineStyle())
                .attr("lineColor", bottomBorder.getColor().getRGB())
                .end();

        writer.startTAG("underline")
                .attr("lineStyle", underline.getLineStyle())
                .attr("lineColor", underline.getColor().getRGB())
                .end();
    }

    @Override
    public JSONObject createJSONConfig(Repository repo, Calculator ca, NodeVisitor nodeVisitor) throws JSONException {

        JSONObject jo = super.createJSONConfig(repo, ca, nodeVisitor);
        jo.put("gapFix", gapFix);
        jo.put("titleWidthFix", titleWidthFix);
        // minTabWidth is sent only when titleWidthFix is true. When it is false the key is absent
        // from the object, not zero.
        if(titleWidthFix) {
            jo.put("minTabWidth", minTabWidth);
        }
        // Each line adds its own nested JSON object, built by LineDescription with the same
        // repository, calculator and visitor.
        jo.put("underline", underline.createJSONConfig(repo, ca, nodeVisitor));
        jo.put("bottomBorder", bottomBorder.createJSONConfig(repo, ca, nodeVisitor));

        return jo;
    }

    public String toString() {
        return DISPLAY_NAME;
    }

    public Object clone() throws CloneNotSupportedException {

        UpMenuStyle clone = (UpMenuStyle) super.clone();

        // Both lines are replaced with clones, so the copy does not keep references to this
        // style's line objects.
        clone.setUnderline((LineDescription) underline.clone());
        clone.setBottomBorder((LineDescription) bottomBorder.clone());

        return clone;
    }
}
