/*
 * Holds the placement, guide line, custom flag, text style and content of a label. They are
 * written as an "Attr" element followed by the text style and content elements. That order matters
 * on reading: when the content element is reached, the custom flag and text style read before are
 * handed to the new content, so it starts from the label's values. toJSONObject starts from the
 * content's JSON and adds placement and guide line.
 */
package com.fr.plugin.chart.base;

import com.fr.chart.base.TextAttr;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * The settings of one label of a point: where it is placed, whether it has a guide line, its
 * text style, whether it is custom, and what it shows (a tooltip content).
 */
public class AttrLabelDetail implements XMLable {

    public static final String XML_TAG = "AttrLabelDetail";

    /**
     * Position code passed to the browser unchanged; 0 by default and when the attribute is
     * missing.
     */
    private int position = 0;
    private boolean showGuidLine = false;
    private boolean custom = false;
    private TextAttr textAttr = new TextAttr();
    private AttrTooltipContent content;

    public AttrLabelDetail() {
        // Goes through the factory, so a subclass can supply its own content type.
        this.content = createAttrTooltipContent();
    }

    /**
     * @return the content a new label of this kind shows
     */
    protected AttrTooltipContent createAttrTooltipContent() {
        return new AttrTooltipContent();
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setShowGuidLine(boolean showGuidLine) {
        this.showGuidLine = showGuidLine;
    }

    public boolean isCustom() {
        return custom;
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
        // Seeds the new content with this label's custom flag and with the very same text style
        // object, not a copy. Values the content element lacks keep these seeds. The content is
        // then replaced by what the reader returns.
        AttrTooltipContent newContent = createAttrTooltipContent();
        newContent.setCustom(isCustom());
        newContent.setTextAttr(getTextAttr());
        setContent((AttrTooltipContent) reader.readXMLObject(newContent));
    }

    /**
     * @return the label as the browser draws it
     */
    public JSONObject toJSONObject(Repository repository) throws JSONException {
        // With no content, the JSON holds only the two placement keys. They are put last and
        // override same-named keys from the content.
        JSONObject jo = content == null ? JSONObject.create() : content.toJSONObject(repository);
        jo.put("position", position).put("showGuidLine", showGuidLine);
        return jo;
    }

    @Override
    public void readXML(XMLableReader reader) {
        // The label's own element carries nothing that is read here; only its children are.
        if (!reader.isChildNode()) {
            return;
        }
        String tagName = reader.getTagName();
        if ("Attr".equals(tagName)) {
            position = reader.getAttrAsInt("position", 0);
            showGuidLine = reader.getAttrAsBoolean("showGuidLine", false);
            custom = reader.getAttrAsBoolean("isCustom", false);
        } else if (TextAttr.XML_TAG.equals(tagName)) {
            // Replaces the text style object, so a content read before this element still holds
            // the old one.
            textAttr = (TextAttr) reader.readXMLObject(new TextAttr());
        } else if (AttrTooltipContent.XML_TAG.equals(tagName)) {
            readAttrTooltipContent(reader);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        // The three flags are written as one "Attr" child, before the text style and the content,
        // in the order readXML needs for seeding.
        writer.startTAG("Attr").attr("position", position).attr("showGuidLine", showGuidLine).attr("isCustom", custom).end();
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
        return obj instanceof AttrLabelDetail
                && position == ((AttrLabelDetail) obj).position
                && showGuidLine == ((AttrLabelDetail) obj).showGuidLine
                && custom == ((AttrLabelDetail) obj).custom
                && ComparatorUtils.equals(textAttr, ((AttrLabelDetail) obj).textAttr)
                && ComparatorUtils.equals(content, ((AttrLabelDetail) obj).content);
    }

    @Override
    public int hashCode() {
        // Equal labels have equal positions, so this stays in line with equals.
        return position;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone shares textAttr and content, so both are cloned when present. A text style
        // that label and content shared becomes two separate copies in the clone.
        AttrLabelDetail cloned = (AttrLabelDetail) super.clone();
        if (textAttr != null) {
            cloned.textAttr = (TextAttr) textAttr.clone();
        }
        if (content != null) {
            cloned.content = (AttrTooltipContent) content.clone();
        }
        return cloned;
    }
}
