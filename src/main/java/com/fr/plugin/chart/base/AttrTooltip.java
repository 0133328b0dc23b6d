/*
 * Holds the tooltip flags, text style and content. The flags are written as attributes of the
 * tooltip's element, with text style and content as children. The browser gets the content's JSON
 * plus the flags and a font style. On reading, the content is seeded with the tooltip's custom
 * flag and its current text style, which the write order sets before the content element is
 * reached. equals and clone cover all six fields.
 */
package com.fr.plugin.chart.base;

import com.fr.chart.base.ChartBaseUtils;
import com.fr.chart.base.DataSeriesCondition;
import com.fr.chart.base.TextAttr;
import com.fr.chartx.config.info.TooltipConfig;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * The tooltips of series points: shown or not, custom or not, whether they follow the mouse and
 * show all series at a category, their text style, and what they show.
 */
public class AttrTooltip extends DataSeriesCondition {

    public static final String XML_TAG = "AttrTooltip";

    /**
     * Shown by default and also when the stored attribute is missing.
     */
    private boolean enable = true;
    private boolean custom = false;
    private boolean followMouse = false;
    private boolean showMutiSeries = false;
    private TextAttr textAttr = new TextAttr();
    /**
     * Protected so a subclass can place a content of its own type here.
     */
    protected AttrTooltipContent content;

    public AttrTooltip() {
        initAttrTooltipContent();
    }

    /**
     * Gives the tooltip the content a new tooltip of this kind shows.
     */
    public void initAttrTooltipContent() {
        // Public and run by the constructor; each call replaces the current content with a plain
        // new one.
        this.content = new AttrTooltipContent();
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isCustom() {
        return custom;
    }

    public void setFollowMouse(boolean followMouse) {
        this.followMouse = followMouse;
    }

    public void setShowMutiSeries(boolean showMutiSeries) {
        this.showMutiSeries = showMutiSeries;
    }

    public TextAttr getTextAttr() {
        return textAttr;
    }

    public AttrTooltipContent getContent() {
        return content;
    }

    public void setContent(AttrTooltipContent content) {
        this.content = content;
    }

    /**
     * Reads the content element the reader stands on.
     */
    protected void readAttrTooltipContent(XMLableReader reader) {
        // Reading always makes a plain content here, whatever initAttrTooltipContent makes. It is
        // seeded with the custom flag and the same text style object, which the reader may keep or
        // replace.
        AttrTooltipContent newContent = new AttrTooltipContent();
        newContent.setCustom(isCustom());
        newContent.setTextAttr(getTextAttr());
        setContent((AttrTooltipContent) reader.readXMLObject(newContent));
    }

    /**
     * @return the font of the tooltip text as the browser uses it
     */
    protected JSONObject fontStyleToJSONObject(Repository repository) throws JSONException {
        // Needs a text style with a font; toJSONObject checks both before calling.
        return ChartBaseUtils.getCSSFontJSON(textAttr.getFRFont(), repository);
    }

    /**
     * @return the tooltip settings for the usage info
     */
    public TooltipConfig getBuryingPointTooltipConfig() {
        TooltipConfig config = new TooltipConfig();
        config.setEnabled(enable);
        // With no content, the config's content is null; the font still needs a non-null text
        // style.
        config.setContent(content == null ? null : content.getBuryingPointLabelContent());
        config.setFont(textAttr.getBuryingPointFontContent());
        return config;
    }

    @Override
    public String getConditionType() {
        return XML_TAG;
    }

    @Override
    public JSONObject toJSONObject(Repository repository) throws JSONException {
        // Flags are put after the content's keys and override same-named ones; showMutiSeries goes
        // out under "shared".
        JSONObject jo = content == null ? JSONObject.create() : content.toJSONObject(repository);
        jo.put("enabled", enable)
                .put("followMouse", followMouse)
                .put("shared", showMutiSeries);
        // The style key is left out when there is no text style or no font.
        if (textAttr != null && textAttr.getFRFont() != null) {
            jo.put("style", fontStyleToJSONObject(repository));
        }
        return jo;
    }

    @Override
    public void readXML(XMLableReader reader) {
        String tagName = reader.getTagName();
        // Flags sit on the tooltip's own element. Text style and content are children, and each
        // replaces the current value.
        if (XML_TAG.equals(tagName)) {
            enable = reader.getAttrAsBoolean("enable", true);
            custom = reader.getAttrAsBoolean("custom", false);
            followMouse = reader.getAttrAsBoolean("followMouse", false);
            showMutiSeries = reader.getAttrAsBoolean("showMutiSeries", false);
        } else if (reader.isChildNode() && TextAttr.XML_TAG.equals(tagName)) {
            textAttr = (TextAttr) reader.readXMLObject(new TextAttr());
        } else if (reader.isChildNode() && AttrTooltipContent.XML_TAG.equals(tagName)) {
            readAttrTooltipContent(reader);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // Attributes come first, then the text style before the content, so that on reading custom
        // and textAttr are known when the content is seeded.
        writer.startTAG(XML_TAG)
                .attr("enable", enable)
                .attr("custom", custom)
                .attr("followMouse", followMouse)
                .attr("showMutiSeries", showMutiSeries);
        if (textAttr != null) {
            textAttr.writeXML(writer);
        }
        if (content != null) {
            content.writeXML(writer);
        }
        writer.end();
    }

    @Override
    public boolean equals(Object obj) {
        // Requires the same exact class, so a subclass never equals a plain tooltip.
        return obj instanceof AttrTooltip && obj.getClass() == getClass()
                && enable == ((AttrTooltip) obj).enable
                && custom == ((AttrTooltip) obj).custom
                && followMouse == ((AttrTooltip) obj).followMouse
                && showMutiSeries == ((AttrTooltip) obj).showMutiSeries
                && ComparatorUtils.equals(textAttr, ((AttrTooltip) obj).textAttr)
                && ComparatorUtils.equals(content, ((AttrTooltip) obj).content);
    }

    @Override
    public int hashCode() {
        // Depends only on the tag, so equal tooltips always share a hash.
        return XML_TAG.hashCode();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone shares textAttr and content; each is cloned when present so the copy can be
        // changed freely.
        AttrTooltip cloned = (AttrTooltip) super.clone();
        if (textAttr != null) {
            cloned.textAttr = (TextAttr) textAttr.clone();
        }
        if (content != null) {
            cloned.content = (AttrTooltipContent) content.clone();
        }
        return cloned;
    }
}
