/*
 * Wraps one label settings object with an on/off flag. createAttrLabelDetail is used by the
 * constructor and again when reading, so a subclass that overrides it gets its own settings type
 * both in new labels and in stored ones. The flag is an attribute of the label's element and the
 * settings are a child element. The browser gets the settings' JSON with "enabled" added.
 */
package com.fr.plugin.chart.base;

import com.fr.chart.base.ChartPreStyleProvider;
import com.fr.chart.base.DataSeriesCondition;
import com.fr.chart.base.TextAttr;
import com.fr.chartx.config.info.LabelConfig;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * The labels of series points: shown or not, and the label settings (place, style, content).
 */
public class AttrLabel extends DataSeriesCondition implements ChartPreStyleProvider {

    public static final String XML_TAG = "AttrLabel";

    private boolean enable = false;
    private AttrLabelDetail attrLabelDetail;

    public AttrLabel() {
        this.attrLabelDetail = createAttrLabelDetail();
    }

    /**
     * @return the label settings a new label of this kind has
     */
    protected AttrLabelDetail createAttrLabelDetail() {
        return new AttrLabelDetail();
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public AttrLabelDetail getAttrLabelDetail() {
        return attrLabelDetail;
    }

    /**
     * @return what the label shows
     */
    public AttrTooltipContent getContent() {
        return attrLabelDetail.getContent();
    }

    public TextAttr getTextAttr() {
        return attrLabelDetail.getTextAttr();
    }

    /**
     * @return the label settings for the usage info
     */
    public LabelConfig getBuryingPointLabelConfig() {
        // Reads content and text style through the settings object, so both must be non-null here.
        LabelConfig config = new LabelConfig();
        config.setEnabled(enable);
        config.setContent(getContent().getBuryingPointLabelContent());
        config.setFont(getTextAttr().getBuryingPointFontContent());
        return config;
    }

    @Override
    public String getConditionType() {
        return XML_TAG;
    }

    @Override
    public JSONObject toJSONObject(Repository repository) throws JSONException {
        JSONObject jo = attrLabelDetail.toJSONObject(repository);
        // Put after the settings' keys, so it replaces any "enabled" key the settings' JSON had.
        jo.put("enabled", enable);
        return jo;
    }

    @Override
    public void readXML(XMLableReader reader) {
        String tagName = reader.getTagName();
        // The flag sits on the label's own element. The settings are read only from a child
        // element and replace the current settings with a freshly made object of the factory's
        // type.
        if (XML_TAG.equals(tagName)) {
            enable = reader.getAttrAsBoolean("enable", false);
        } else if (reader.isChildNode() && AttrLabelDetail.XML_TAG.equals(tagName)) {
            AttrLabelDetail detail = createAttrLabelDetail();
            reader.readXMLObject(detail);
            attrLabelDetail = detail;
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // The settings are written inside this element, which is where readXML expects them as a
        // child.
        writer.startTAG(XML_TAG).attr("enable", enable);
        attrLabelDetail.writeXML(writer);
        writer.end();
    }

    @Override
    public boolean equals(Object obj) {
        // Requires the same exact class, so a subclass never equals a plain label.
        return obj instanceof AttrLabel && obj.getClass() == getClass()
                && enable == ((AttrLabel) obj).enable
                && ComparatorUtils.equals(attrLabelDetail, ((AttrLabel) obj).attrLabelDetail);
    }

    @Override
    public int hashCode() {
        return XML_TAG.hashCode();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        AttrLabel cloned = (AttrLabel) super.clone();
        // super.clone shares the settings object; cloning it keeps edits of the copy away from
        // this label.
        cloned.attrLabelDetail = (AttrLabelDetail) attrLabelDetail.clone();
        return cloned;
    }
}
