/*
 * Holds the settings of the slider-style mobile tab template: two dot colors, one for the initial
 * state and one for the selected state, on top of what MobileTemplateStyle keeps. The colors
 * round-trip through an extraConfig XML child. writeExtraXml writes them as packed ARGB ints, and
 * readXML reads them back. createJSONConfig sends them to the client as CSS color strings.
 */
package com.fr.general.cardtag.mobile;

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

/**
 * 翻页式
 * */
public class SliderStyle extends MobileTemplateStyle {

    public final static String STYLE_NAME = "SliderStyle";

    public final static String DISPLAY_NAME = InterProviderFactory.getProvider().getLocText("Fine-Engine_Report_Mobile_Slider_STYLE");

    public final static Color DEFAULT_INITIAL_COLOR = Color.decode("#84888C");

    public final static TabFontConfig DEFAULT_TAB_FONT = new TabFontConfig(FRFont.getInstance(DEFAULT_FONT_NAME, Font.PLAIN, 14, Color.WHITE));

    public final static Color DEFAULT_INITIAL_DOT_COLOR = Color.decode("#C1C3C5");

    public final static Color DEFAULT_SELECT_DOT_COLOR = Color.WHITE;

    /**
     * Both fields start at the class defaults, and readXML replaces both whenever it meets an
     * extraConfig tag.
     */
    private Color initDotColor = DEFAULT_INITIAL_DOT_COLOR;
    private Color selectDotColor = DEFAULT_SELECT_DOT_COLOR;

    public SliderStyle() {
        super(STYLE_NAME, DEFAULT_INITIAL_COLOR, DEFAULT_TAB_FONT);
    }

    public Color getInitDotColor() {
        return initDotColor;
    }

    public void setInitDotColor(Color initDotColor) {
        this.initDotColor = initDotColor;
    }

    public Color getSelectDotColor() {
        return selectDotColor;
    }

    public void setSelectDotColor(Color selectDotColor) {
        this.selectDotColor = selectDotColor;
    }

    @Override
    public void readXML(XMLableReader reader) {

        // The superclass reads its own part first. Here only a child node named extraConfig is
        // handled, and any other tag name changes nothing in this class.
        super.readXML(reader);

        if (reader.isChildNode()) {
            String tagName = reader.getTagName();

            if (tagName.equals("extraConfig")) {
                // A missing attribute falls back to black, not to DEFAULT_INITIAL_DOT_COLOR or
                // DEFAULT_SELECT_DOT_COLOR. So an extraConfig tag without these attributes yields
                // black dots.
                initDotColor = reader.getAttrAsColor("initDotColor", Color.black);
                selectDotColor = reader.getAttrAsColor("selectDotColor", Color.black);
            }
        }
    }

    @Override
    public JSONObject createJSONConfig(Repository repo, Calculator ca, NodeVisitor nodeVisitor) throws JSONException {

        JSONObject jo = super.createJSONConfig(repo, ca, nodeVisitor);

        // Adds the two dot colors as CSS color strings to the object the superclass built.
        jo.put("initDotColor", StableUtils.javaColorToCSSColor(initDotColor));
        jo.put("selectDotColor", StableUtils.javaColorToCSSColor(selectDotColor));

        return jo;
    }

    @Override
    protected void writeExtraXml(XMLPrintWriter writer) {
        // getRGB stores each color as a packed ARGB int, so white is written as -1. Both colors
        // must be non-null at this point, because the setters accept any value.
        writer.startTAG("extraConfig")
                .attr("initDotColor", initDotColor.getRGB())
                .attr("selectDotColor", selectDotColor.getRGB())
                .end();
    }

    /**
     * Gives the localized display name, not STYLE_NAME.
     */
    public String toString() {
        return DISPLAY_NAME;
    }
}
