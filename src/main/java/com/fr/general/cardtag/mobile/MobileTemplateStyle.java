package com.fr.general.cardtag.mobile;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.StableUtils;
import com.fr.stable.core.NodeVisitor;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;

/**
 * The look of the tabs of a tab layout on a mobile device: the style's name, the background of
 * the unselected and of the selected tab, and the tab font. Each kind of style adds its own
 * settings in writeExtraXml, readXML and createJSONConfig.
 */
public abstract class MobileTemplateStyle implements XMLable {

    public static final String XML_TAG = "MobileTemplateStyle";

    public static final String DEFAULT_FONT_NAME = "SimSun";

    private String styleName;

    private Color initialColor;

    /**
     * Null when the style has no background for the selected tab.
     */
    private Color selectColor;

    private TabFontConfig tabFontConfig;

    protected MobileTemplateStyle(String styleName, Color initialColor, TabFontConfig tabFontConfig) {
        this(styleName, initialColor, null, tabFontConfig);
    }

    protected MobileTemplateStyle(String styleName, Color initialColor, Color selectColor, TabFontConfig tabFontConfig) {
        this.styleName = styleName;
        this.initialColor = initialColor;
        this.selectColor = selectColor;
        this.tabFontConfig = new TabFontConfig(tabFontConfig.getFont(), tabFontConfig.getSelectColor());
    }

    /**
     * Reads the common tags: "mobileStyle" (name and colours) and "tabFontConfig".
     */
    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("mobileStyle".equals(tagName)) {
                styleName = reader.getAttrAsString("styleName", styleName);
                initialColor = reader.getAttrAsColor("initialColor", initialColor);
                selectColor = reader.getAttrAsColor("selectColor", null);
            } else if (TabFontConfig.XML_TAG.equals(tagName)) {
                TabFontConfig config = new TabFontConfig(tabFontConfig.getFont(), null);
                config.readXML(reader);
                tabFontConfig = config;
            }
        }
    }

    /**
     * Writes the common tags, then the style's own ones (writeExtraXml). The caller writes the
     * enclosing tag.
     */
    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("mobileStyle").attr("styleName", styleName);
        if (initialColor != null) {
            writer.attr("initialColor", initialColor.getRGB());
        }
        if (selectColor != null) {
            writer.attr("selectColor", selectColor.getRGB());
        }
        writer.end();
        tabFontConfig.writeXML(writer);
        writeExtraXml(writer);
    }

    /**
     * Writes the settings of the particular style.
     */
    protected abstract void writeExtraXml(XMLPrintWriter writer);

    /**
     * The style for the client: its name, the CSS colours and the tab font.
     */
    public JSONObject createJSONConfig(Repository repo, Calculator ca, NodeVisitor nodeVisitor) throws JSONException {
        JSONObject jo = JSONObject.create();
        jo.put("type", styleName);
        if (initialColor != null) {
            jo.put("initialColor", StableUtils.javaColorToCSSColor(initialColor));
        }
        if (selectColor != null) {
            jo.put("selectColor", StableUtils.javaColorToCSSColor(selectColor));
        }
        jo.put("tabFontConfig", tabFontConfig.createJSONConfig());
        return jo;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        MobileTemplateStyle clone = (MobileTemplateStyle) super.clone();
        clone.tabFontConfig = (TabFontConfig) tabFontConfig.clone();
        return clone;
    }
}
