/*
 * Turns the label or tooltip content into browser JSON and XML. Owners create it and seed its
 * custom flag and text style before reading, which is why the stored custom attribute falls back
 * to the current value. toJSONObject picks one mode: rich text first, then custom with an HTML
 * label, and otherwise the common items with a formatter built from them. writeXML emits the mode
 * flags first, then the text style, the rich text, the rich text items, the common items and the
 * HTML label. The two item sets are read, written, compared and cloned separately, and
 * setAllSelectFalse clears both.
 */
package com.fr.plugin.chart.base;

import com.fr.chart.base.TextAttr;
import com.fr.chartx.config.info.constant.ConfigConstant;
import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.base.format.AttrTooltipChangedPercentFormat;
import com.fr.plugin.chart.base.format.AttrTooltipChangedValueFormat;
import com.fr.plugin.chart.base.format.AttrTooltipFormat;
import com.fr.plugin.chart.base.format.AttrTooltipNameFormat;
import com.fr.plugin.chart.base.format.AttrTooltipPercentFormat;
import com.fr.plugin.chart.base.format.AttrTooltipSeriesFormat;
import com.fr.plugin.chart.base.format.AttrTooltipValueFormat;
import com.fr.plugin.chart.type.TextAlign;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * What a label or tooltip shows. In common mode it shows the enabled items (category, series,
 * value, percent, changes) with their formats; in custom mode a formatter; in rich text mode a
 * rich text made of the same items. The rich text keeps its own set of items, so every item comes
 * twice.
 */
public class AttrTooltipContent implements XMLable {

    public static final String XML_TAG = "AttrToolTipContent";

    /**
     * The three mode flags are independent: nothing here keeps only one of them set, and
     * toJSONObject decides which wins.
     */
    private boolean common = true;
    private boolean custom = false;
    private boolean richText = false;
    /**
     * Drives both the "align" JSON value and the paragraph style of the default rich text; LEFT
     * unless set.
     */
    private TextAlign textAlign = TextAlign.LEFT;
    /**
     * Owners may hand in their own text style object through setTextAttr, so this field can be the
     * same object the owning label or tooltip holds.
     */
    private TextAttr textAttr = new TextAttr();
    private VanChartHtmlLabel htmlLabel = new VanChartHtmlLabel();
    private AttrTooltipRichText richTextAttr = new AttrTooltipRichText();

    /**
     * The common items. Each is read from the element whose tag is its class name.
     */
    private AttrTooltipNameFormat categoryFormat = new AttrTooltipNameFormat();
    private AttrTooltipFormat seriesFormat = new AttrTooltipSeriesFormat();
    private AttrTooltipValueFormat valueFormat = new AttrTooltipValueFormat();
    private AttrTooltipPercentFormat percentFormat = new AttrTooltipPercentFormat(false);
    private AttrTooltipChangedValueFormat changedValueFormat = new AttrTooltipChangedValueFormat(false);
    private AttrTooltipChangedPercentFormat changedPercentFormat = new AttrTooltipChangedPercentFormat(false);

    /**
     * The rich text set mirrors the common set item by item. It is stored under "richText..."
     * wrapper tags and sent only in rich text mode.
     */
    private AttrTooltipNameFormat richTextCategoryFormat = new AttrTooltipNameFormat();
    private AttrTooltipFormat richTextSeriesFormat = new AttrTooltipSeriesFormat();
    private AttrTooltipValueFormat richTextValueFormat = new AttrTooltipValueFormat();
    private AttrTooltipPercentFormat richTextPercentFormat = new AttrTooltipPercentFormat(false);
    private AttrTooltipChangedValueFormat richTextChangedValueFormat = new AttrTooltipChangedValueFormat(false);
    private AttrTooltipChangedPercentFormat richTextChangedPercentFormat = new AttrTooltipChangedPercentFormat(false);

    public AttrTooltipContent() {
    }

    /**
     * Only the alignment differs from the default constructor; every other field starts the same.
     */
    public AttrTooltipContent(TextAlign textAlign) {
        this.textAlign = textAlign;
    }

    /* ------------------------------ modes ------------------------------ */

    public boolean isCommon() {
        return common;
    }

    public void setCommon(boolean common) {
        this.common = common;
    }

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public boolean isRichText() {
        return richText;
    }

    public void setRichText(boolean richText) {
        this.richText = richText;
    }

    /**
     * Sets the same field as the constructor argument; there is no separate alignment for the
     * common mode.
     */
    public void setRichTextAlign(TextAlign textAlign) {
        this.textAlign = textAlign;
    }

    public void setTextAttr(TextAttr textAttr) {
        this.textAttr = textAttr;
    }

    public void setHtmlLabel(VanChartHtmlLabel htmlLabel) {
        this.htmlLabel = htmlLabel;
    }

    public void setRichTextAttr(AttrTooltipRichText richTextAttr) {
        this.richTextAttr = richTextAttr;
    }

    /* ------------------------------ items ------------------------------ */

    public AttrTooltipNameFormat getCategoryFormat() {
        return categoryFormat;
    }

    public void setCategoryFormat(AttrTooltipNameFormat categoryFormat) {
        this.categoryFormat = categoryFormat;
    }

    public AttrTooltipFormat getSeriesFormat() {
        return seriesFormat;
    }

    public void setSeriesFormat(AttrTooltipFormat seriesFormat) {
        this.seriesFormat = seriesFormat;
    }

    public AttrTooltipValueFormat getValueFormat() {
        return valueFormat;
    }

    public AttrTooltipPercentFormat getPercentFormat() {
        return percentFormat;
    }

    public AttrTooltipChangedValueFormat getChangedValueFormat() {
        return changedValueFormat;
    }

    public AttrTooltipNameFormat getRichTextCategoryFormat() {
        return richTextCategoryFormat;
    }

    public void setRichTextCategoryFormat(AttrTooltipNameFormat richTextCategoryFormat) {
        this.richTextCategoryFormat = richTextCategoryFormat;
    }

    public AttrTooltipFormat getRichTextSeriesFormat() {
        return richTextSeriesFormat;
    }

    public void setRichTextSeriesFormat(AttrTooltipFormat richTextSeriesFormat) {
        this.richTextSeriesFormat = richTextSeriesFormat;
    }

    public AttrTooltipValueFormat getRichTextValueFormat() {
        return richTextValueFormat;
    }

    public AttrTooltipPercentFormat getRichTextPercentFormat() {
        return richTextPercentFormat;
    }

    public AttrTooltipChangedValueFormat getRichTextChangedValueFormat() {
        return richTextChangedValueFormat;
    }

    public AttrTooltipChangedPercentFormat getRichTextChangedPercentFormat() {
        return richTextChangedPercentFormat;
    }

    /**
     * Turns every item off, in both sets.
     */
    public void setAllSelectFalse() {
        // Mode flags, formatter and rich text stay as they are; only the twelve items are switched
        // off.
        categoryFormat.setEnable(false);
        seriesFormat.setEnable(false);
        valueFormat.setEnable(false);
        percentFormat.setEnable(false);
        changedValueFormat.setEnable(false);
        changedPercentFormat.setEnable(false);
        richTextCategoryFormat.setEnable(false);
        richTextSeriesFormat.setEnable(false);
        richTextValueFormat.setEnable(false);
        richTextPercentFormat.setEnable(false);
        richTextChangedValueFormat.setEnable(false);
        richTextChangedPercentFormat.setEnable(false);
    }

    /**
     * @return true when some item of the common set is shown
     */
    public boolean hasLabelContent() {
        // Looks at the common set only; rich text items don't count, even in rich text mode.
        return categoryFormat.isEnable() || seriesFormat.isEnable() || valueFormat.isEnable() || percentFormat.isEnable()
                || changedValueFormat.isEnable() || changedPercentFormat.isEnable();
    }

    /* ------------------------------ texts ------------------------------ */

    /**
     * @return the placeholders of the shown items of the common set
     */
    public String getCommonLabelContent() {
        // Joins the six items' texts in a fixed order: category, series, value, percent, changed
        // value, changed percent. Any separators come from the items themselves.
        return categoryFormat.getJsText() + seriesFormat.getJsText() + valueFormat.getJsText() + percentFormat.getJsText()
                + changedValueFormat.getJsText() + changedPercentFormat.getJsText();
    }

    /**
     * @return the placeholders of the shown items of the rich text set
     */
    public String getRichTextDefaultParams() {
        // Same fixed order as the common set.
        return richTextCategoryFormat.getJsText() + richTextSeriesFormat.getJsText() + richTextValueFormat.getJsText()
                + richTextPercentFormat.getJsText() + richTextChangedValueFormat.getJsText() + richTextChangedPercentFormat.getJsText();
    }

    /**
     * @return the start of the default rich text: a paragraph with the content's alignment
     */
    public String getRichTextDefaultPrefix() {
        // With LEFT alignment this yields <p style="text-align:left;">, because the constant's
        // name is lower-cased.
        return "<p style=\"text-align:" + textAlign.name().toLowerCase() + ";\">";
    }

    /**
     * @return the default rich text made of the shown items of the rich text set
     */
    public String getRichTextDefaultContent() {
        // Wraps the six rich text pieces, in the fixed item order, in one paragraph that starts
        // with the prefix and is closed with </p>.
        return getRichTextDefaultPrefix() + richTextCategoryFormat.getRichTextStr() + richTextSeriesFormat.getRichTextStr()
                + richTextValueFormat.getRichTextStr() + richTextPercentFormat.getRichTextStr()
                + richTextChangedValueFormat.getRichTextStr() + richTextChangedPercentFormat.getRichTextStr() + "</p>";
    }

    /**
     * @return a formatter function showing the shown items of the common set, or "" when none is
     */
    public String getFormatterTextFromCommon() {
        // Each item gets the text built so far, so what it adds may depend on whether anything
        // comes before it. Pieces are appended in the fixed item order.
        String s = "";
        s += categoryFormat.getFormatterString(s);
        s += seriesFormat.getFormatterString(s);
        s += valueFormat.getFormatterString(s);
        s += percentFormat.getFormatterString(s);
        s += changedValueFormat.getFormatterString(s);
        s += changedPercentFormat.getFormatterString(s);
        // An empty result means no item added anything, and the JSON then carries an empty
        // formatter instead of a function.
        return s.isEmpty() ? "" : "function(){ return " + s + ";}";
    }

    /**
     * @return the names of the shown items, for the usage info
     */
    public String getBuryingPointLabelContent() {
        // Any mode but common is reported as custom, whatever items are on.
        if (!isCommon()) {
            return ConfigConstant.ContentText.CUSTOM.toString();
        }
        StringBuilder sb = new StringBuilder();
        // Only four items count here; the change items are never listed. For example, with
        // category and value on, the result is the category text, a comma, then the value text.
        append(sb, categoryFormat.isEnable(), ConfigConstant.ContentText.CATEGORY);
        append(sb, seriesFormat.isEnable(), ConfigConstant.ContentText.SERIES);
        append(sb, valueFormat.isEnable(), ConfigConstant.ContentText.VALUE);
        append(sb, percentFormat.isEnable(), ConfigConstant.ContentText.PERCENT);
        return sb.toString();
    }

    private static void append(StringBuilder sb, boolean enabled, ConfigConstant.ContentText text) {
        if (enabled) {
            // A comma goes only between names, never before the first.
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(text.toString());
        }
    }

    /* ------------------------------ JSON ------------------------------ */

    /**
     * @return the content as the browser uses it: mode, text style, and the items or formatter
     */
    public JSONObject toJSONObject(Repository repository) throws JSONException {
        JSONObject jo = JSONObject.create();
        // All three flags are sent as they are, even when more than one is set.
        jo.put("common", common).put("custom", custom).put("richText", richText);
        jo.put("align", textAlign.name().toLowerCase());
        // The style is left out when an owner set a null text style.
        if (textAttr != null) {
            jo.put("style", textAttr.toJSONObject());
        }
        // Rich text wins over custom. With both flags on, the rich text items go under
        // "richTextFormat" and the stored rich text under "richTextContent", and no custom
        // formatter is sent.
        if (richText) {
            JSONObject rich = JSONObject.create();
            addRichTextFormat2JSON(rich);
            jo.put("richTextFormat", rich);
            if (richTextAttr != null) {
                jo.put("richTextContent", richTextAttr.getContent());
            }
        } else if (custom && htmlLabel != null) {
            // Custom mode needs an HTML label; with custom on and no label, the common branch
            // below runs instead.
            jo.put("formatter", htmlLabel.toJSONObject());
        } else {
            // The common items are added directly to the top-level object, next to a formatter
            // built from them.
            addFormat2JSON(jo);
            jo.put("formatter", getFormatterTextFromCommon());
        }
        // Added in every mode, and taken only from the four common items category, series, value
        // and percent.
        JSONArray names = JSONArray.create();
        addFormatName2JSONArray(names);
        jo.put("formatNames", names);
        return jo;
    }

    /**
     * Each item puts its own keys into the shared object, so a later item overwrites an earlier
     * one on a shared key.
     */
    protected void addFormat2JSON(JSONObject jo) throws JSONException {
        categoryFormat.add2JSON(jo);
        seriesFormat.add2JSON(jo);
        valueFormat.add2JSON(jo);
        percentFormat.add2JSON(jo);
        changedValueFormat.add2JSON(jo);
        changedPercentFormat.add2JSON(jo);
    }

    /**
     * Same as addFormat2JSON but for the rich text set. The target is the separate object that
     * toJSONObject nests under "richTextFormat".
     */
    protected void addRichTextFormat2JSON(JSONObject jo) throws JSONException {
        richTextCategoryFormat.add2JSON(jo);
        richTextSeriesFormat.add2JSON(jo);
        richTextValueFormat.add2JSON(jo);
        richTextPercentFormat.add2JSON(jo);
        richTextChangedValueFormat.add2JSON(jo);
        richTextChangedPercentFormat.add2JSON(jo);
    }

    protected void addFormatName2JSONArray(JSONArray names) throws JSONException {
        categoryFormat.addFormatName2JSONArray(names);
        seriesFormat.addFormatName2JSONArray(names);
        valueFormat.addFormatName2JSONArray(names);
        percentFormat.addFormatName2JSONArray(names);
    }

    /* ------------------------------ XML ------------------------------ */

    @Override
    public void readXML(XMLableReader reader) {
        // Only children of the content's element are read, and each one replaces the matching
        // field.
        if (!reader.isChildNode()) {
            return;
        }
        String tagName = reader.getTagName();
        if ("CommonAttr".equals(tagName)) {
            setCommon(reader.getAttrAsBoolean("isCommon", true));
            // Falls back to the value already set, so a custom flag seeded by the owning label or
            // tooltip survives when the attribute is missing.
            setCustom(reader.getAttrAsBoolean("isCustom", isCustom()));
            setRichText(reader.getAttrAsBoolean("isRichText", false));
            // A missing attribute gives LEFT. valueOf throws IllegalArgumentException for a name
            // that is no TextAlign constant.
            setRichTextAlign(TextAlign.valueOf(reader.getAttrAsString("align", TextAlign.LEFT.name())));
        } else if ("AttrTooltipNameFormat".equals(tagName)) {
            // The element replaces the item wholly, so nothing set on the old item carries over.
            categoryFormat = (AttrTooltipNameFormat) reader.readXMLObject(new AttrTooltipNameFormat());
        } else if ("AttrTooltipSeriesFormat".equals(tagName)) {
            seriesFormat = (AttrTooltipSeriesFormat) reader.readXMLObject(new AttrTooltipSeriesFormat());
        } else if ("AttrTooltipValueFormat".equals(tagName)) {
            valueFormat = (AttrTooltipValueFormat) reader.readXMLObject(new AttrTooltipValueFormat());
        } else if ("AttrTooltipPercentFormat".equals(tagName)) {
            percentFormat = (AttrTooltipPercentFormat) reader.readXMLObject(new AttrTooltipPercentFormat());
        } else if ("AttrTooltipChangedValueFormat".equals(tagName)) {
            changedValueFormat = (AttrTooltipChangedValueFormat) reader.readXMLObject(new AttrTooltipChangedValueFormat());
        } else if ("AttrTooltipChangedPercentFormat".equals(tagName)) {
            changedPercentFormat = (AttrTooltipChangedPercentFormat) reader.readXMLObject(new AttrTooltipChangedPercentFormat());
        } else if ("richTextCategoryFormat".equals(tagName)) {
            // Rich text items come from their wrapper tags through GeneralXMLTools, matching how
            // writeRichTextFormat wrote them.
            richTextCategoryFormat = (AttrTooltipNameFormat) GeneralXMLTools.readXMLable(reader);
        } else if ("richTextSeriesFormat".equals(tagName)) {
            richTextSeriesFormat = (AttrTooltipFormat) GeneralXMLTools.readXMLable(reader);
        } else if ("richTextValueFormat".equals(tagName)) {
            richTextValueFormat = (AttrTooltipValueFormat) GeneralXMLTools.readXMLable(reader);
        } else if ("richTextPercentFormat".equals(tagName)) {
            richTextPercentFormat = (AttrTooltipPercentFormat) GeneralXMLTools.readXMLable(reader);
        } else if ("richTextChangedValueFormat".equals(tagName)) {
            richTextChangedValueFormat = (AttrTooltipChangedValueFormat) GeneralXMLTools.readXMLable(reader);
        } else if ("richTextChangedPercentFormat".equals(tagName)) {
            richTextChangedPercentFormat = (AttrTooltipChangedPercentFormat) GeneralXMLTools.readXMLable(reader);
        } else if (TextAttr.XML_TAG.equals(tagName)) {
            // Replaces the seeded text style, so after this the content no longer shares the
            // owner's object.
            setTextAttr((TextAttr) reader.readXMLObject(new TextAttr()));
        } else if ("richText".equals(tagName)) {
            setRichTextAttr((AttrTooltipRichText) GeneralXMLTools.readXMLable(reader));
        } else if ("HtmlLabel".equals(tagName)) {
            setHtmlLabel((VanChartHtmlLabel) reader.readXMLObject(new VanChartHtmlLabel()));
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        // Mode flags and alignment come first as one element.
        writer.startTAG("CommonAttr")
                .attr("isCommon", common)
                .attr("isCustom", custom)
                .attr("isRichText", richText)
                .attr("align", textAlign.name())
                .end();
        // Each child is matched by its tag on reading, so the elements after the mode flags may
        // come in any order.
        writeText(writer);
        writeRichText(writer);
        writeRichTextFormat(writer);
        writeFormat(writer);
        writeHtml(writer);
        writer.end();
    }

    protected void writeText(XMLPrintWriter writer) {
        if (textAttr != null) {
            textAttr.writeXML(writer);
        }
    }

    /**
     * Skipped when null, so on reading the field keeps the default rich text it was created with.
     */
    protected void writeRichText(XMLPrintWriter writer) {
        if (richTextAttr != null) {
            GeneralXMLTools.writeXMLable(writer, richTextAttr, "richText");
        }
    }

    /**
     * Each rich text item is written inside its own wrapper tag, which keeps it apart from the
     * common item of the same class.
     */
    protected void writeRichTextFormat(XMLPrintWriter writer) {
        GeneralXMLTools.writeXMLable(writer, richTextCategoryFormat, "richTextCategoryFormat");
        GeneralXMLTools.writeXMLable(writer, richTextSeriesFormat, "richTextSeriesFormat");
        GeneralXMLTools.writeXMLable(writer, richTextValueFormat, "richTextValueFormat");
        GeneralXMLTools.writeXMLable(writer, richTextPercentFormat, "richTextPercentFormat");
        GeneralXMLTools.writeXMLable(writer, richTextChangedValueFormat, "richTextChangedValueFormat");
        GeneralXMLTools.writeXMLable(writer, richTextChangedPercentFormat, "richTextChangedPercentFormat");
    }

    /**
     * Common items write their own elements, which readXML matches by class name.
     */
    protected void writeFormat(XMLPrintWriter writer) {
        categoryFormat.writeXML(writer);
        seriesFormat.writeXML(writer);
        valueFormat.writeXML(writer);
        percentFormat.writeXML(writer);
        changedValueFormat.writeXML(writer);
        changedPercentFormat.writeXML(writer);
    }

    protected void writeHtml(XMLPrintWriter writer) {
        if (htmlLabel != null) {
            htmlLabel.writeXML(writer);
        }
    }

    @Override
    public boolean equals(Object obj) {
        // The exact class isn't checked, so a subclass with equal fields equals a plain content.
        if (!(obj instanceof AttrTooltipContent)) {
            return false;
        }
        AttrTooltipContent other = (AttrTooltipContent) obj;
        // Every field takes part, including both item sets, so contents differing only in an
        // unused mode's items are still unequal.
        return common == other.common && custom == other.custom && richText == other.richText
                && textAlign == other.textAlign
                && ComparatorUtils.equals(textAttr, other.textAttr)
                && ComparatorUtils.equals(htmlLabel, other.htmlLabel)
                && ComparatorUtils.equals(richTextAttr, other.richTextAttr)
                && ComparatorUtils.equals(categoryFormat, other.categoryFormat)
                && ComparatorUtils.equals(seriesFormat, other.seriesFormat)
                && ComparatorUtils.equals(valueFormat, other.valueFormat)
                && ComparatorUtils.equals(percentFormat, other.percentFormat)
                && ComparatorUtils.equals(changedValueFormat, other.changedValueFormat)
                && ComparatorUtils.equals(changedPercentFormat, other.changedPercentFormat)
                && ComparatorUtils.equals(richTextCategoryFormat, other.richTextCategoryFormat)
                && ComparatorUtils.equals(richTextSeriesFormat, other.richTextSeriesFormat)
                && ComparatorUtils.equals(richTextValueFormat, other.richTextValueFormat)
                && ComparatorUtils.equals(richTextPercentFormat, other.richTextPercentFormat)
                && ComparatorUtils.equals(richTextChangedValueFormat, other.richTextChangedValueFormat)
                && ComparatorUtils.equals(richTextChangedPercentFormat, other.richTextChangedPercentFormat);
    }

    @Override
    public int hashCode() {
        // Depends only on the tag, so equal contents always share a hash.
        return XML_TAG.hashCode();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone shares every object field, so each one is replaced by its own clone. A text
        // style shared with the owner becomes a separate copy in the clone.
        AttrTooltipContent cloned = (AttrTooltipContent) super.clone();
        if (textAttr != null) {
            cloned.textAttr = (TextAttr) textAttr.clone();
        }
        if (htmlLabel != null) {
            cloned.htmlLabel = (VanChartHtmlLabel) htmlLabel.clone();
        }
        if (richTextAttr != null) {
            cloned.richTextAttr = (AttrTooltipRichText) richTextAttr.clone();
        }
        // All twelve items are cloned, the common set first and then the rich text set.
        cloned.categoryFormat = (AttrTooltipNameFormat) categoryFormat.clone();
        cloned.seriesFormat = (AttrTooltipFormat) seriesFormat.clone();
        cloned.valueFormat = (AttrTooltipValueFormat) valueFormat.clone();
        cloned.percentFormat = (AttrTooltipPercentFormat) percentFormat.clone();
        cloned.changedValueFormat = (AttrTooltipChangedValueFormat) changedValueFormat.clone();
        cloned.changedPercentFormat = (AttrTooltipChangedPercentFormat) changedPercentFormat.clone();
        cloned.richTextCategoryFormat = (AttrTooltipNameFormat) richTextCategoryFormat.clone();
        cloned.richTextSeriesFormat = (AttrTooltipFormat) richTextSeriesFormat.clone();
        cloned.richTextValueFormat = (AttrTooltipValueFormat) richTextValueFormat.clone();
        cloned.richTextPercentFormat = (AttrTooltipPercentFormat) richTextPercentFormat.clone();
        cloned.richTextChangedValueFormat = (AttrTooltipChangedValueFormat) richTextChangedValueFormat.clone();
        cloned.richTextChangedPercentFormat = (AttrTooltipChangedPercentFormat) richTextChangedPercentFormat.clone();
        return cloned;
    }
}
