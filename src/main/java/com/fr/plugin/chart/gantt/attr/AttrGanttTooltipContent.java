/*
 * Holds the gantt tooltip and label content settings: the parent's series format plus processes,
 * start time, end time, duration and progress formats. Each format is kept once for common mode
 * and once for rich text mode. The common set drives hasLabelContent, addFormat2JSON, the JS text,
 * the formatter function and the content summary string. The rich text set drives
 * addRichTextFormat2JSON and the default rich text params and content. readXML pairs with
 * writeFormat and writeRichTextFormat; clone copies all ten local formats, and equals compares
 * them after the parent's check.
 */
package com.fr.plugin.chart.gantt.attr;

import com.fr.chartx.config.info.constant.ConfigConstant;
import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.base.AttrTooltipContent;
import com.fr.plugin.chart.base.format.AttrTooltipDurationFormat;
import com.fr.plugin.chart.base.format.AttrTooltipEndTimeFormat;
import com.fr.plugin.chart.base.format.AttrTooltipProcessesFormat;
import com.fr.plugin.chart.base.format.AttrTooltipProgressFormat;
import com.fr.plugin.chart.base.format.AttrTooltipStartTimeFormat;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

public class AttrGanttTooltipContent extends AttrTooltipContent {

    /**
     * Common-mode formats. Each starts as a new default instance and becomes null only if a setter
     * is given null.
     */
    private AttrTooltipProcessesFormat processesFormat = new AttrTooltipProcessesFormat();
    private AttrTooltipStartTimeFormat startTimeFormat = new AttrTooltipStartTimeFormat();
    private AttrTooltipEndTimeFormat endTimeFormat =  new AttrTooltipEndTimeFormat();
    private AttrTooltipDurationFormat durationFormat = new AttrTooltipDurationFormat();
    private AttrTooltipProgressFormat progressFormat = new AttrTooltipProgressFormat();
    /**
     * Rich-text counterparts, kept separate so that enabling or formatting a field in one mode
     * leaves the other mode unchanged.
     */
    private AttrTooltipProcessesFormat richTextProcessesFormat= new AttrTooltipProcessesFormat();
    private AttrTooltipStartTimeFormat richTextStartTimeFormat= new AttrTooltipStartTimeFormat();
    private AttrTooltipEndTimeFormat richTextEndTimeFormat= new AttrTooltipEndTimeFormat();
    private AttrTooltipDurationFormat richTextDurationFormat= new AttrTooltipDurationFormat();
    private AttrTooltipProgressFormat richTextProgressFormat= new AttrTooltipProgressFormat();


    public AttrTooltipProcessesFormat getProcessesFormat() {
        return processesFormat;
    }

    public void setProcessesFormat(AttrTooltipProcessesFormat processesFormat) {
        this.processesFormat = processesFormat;
    }

    public AttrTooltipStartTimeFormat getStartTimeFormat() {
        return startTimeFormat;
    }

    public void setStartTimeFormat(AttrTooltipStartTimeFormat startTimeFormat) {
        this.startTimeFormat = startTimeFormat;
    }

    public AttrTooltipEndTimeFormat getEndTimeFormat() {
        return endTimeFormat;
    }

    public void setEndTimeFormat(AttrTooltipEndTimeFormat endTimeFormat) {
        this.endTimeFormat = endTimeFormat;
    }

    public AttrTooltipDurationFormat getDurationFormat() {
        return durationFormat;
    }

    public void setDurationFormat(AttrTooltipDurationFormat durationFormat) {
        this.durationFormat = durationFormat;
    }

    public AttrTooltipProgressFormat getProgressFormat() {
        return progressFormat;
    }

    public void setProgressFormat(AttrTooltipProgressFormat progressFormat) {
        this.progressFormat = progressFormat;
    }

    public AttrTooltipProcessesFormat getRichTextProcessesFormat() {
        return richTextProcessesFormat;
    }

    public void setRichTextProcessesFormat(AttrTooltipProcessesFormat richTextProcessesFormat) {
        this.richTextProcessesFormat = richTextProcessesFormat;
    }

    public AttrTooltipStartTimeFormat getRichTextStartTimeFormat() {
        return richTextStartTimeFormat;
    }

    public void setRichTextStartTimeFormat(AttrTooltipStartTimeFormat richTextStartTimeFormat) {
        this.richTextStartTimeFormat = richTextStartTimeFormat;
    }

    public AttrTooltipEndTimeFormat getRichTextEndTimeFormat() {
        return richTextEndTimeFormat;
    }

    public void setRichTextEndTimeFormat(AttrTooltipEndTimeFormat richTextEndTimeFormat) {
        this.richTextEndTimeFormat = richTextEndTimeFormat;
    }

    public AttrTooltipDurationFormat getRichTextDurationFormat() {
        return richTextDurationFormat;
    }

    public void setRichTextDurationFormat(AttrTooltipDurationFormat richTextDurationFormat) {
        this.richTextDurationFormat = richTextDurationFormat;
    }

    public AttrTooltipProgressFormat getRichTextProgressFormat() {
        return richTextProgressFormat;
    }

    public void setRichTextProgressFormat(AttrTooltipProgressFormat richTextProgressFormat) {
        this.richTextProgressFormat = richTextProgressFormat;
    }

    @Override
    public boolean hasLabelContent() {
        // Only the common-mode formats are checked; rich text formats are ignored. With only
        // durationFormat enabled the result is true, and with all six disabled it is false.
        return this.getSeriesFormat().isEnable() ||
                processesFormat.isEnable() ||
                startTimeFormat.isEnable() ||
                endTimeFormat.isEnable() ||
                durationFormat.isEnable() ||
                progressFormat.isEnable()
                ;
    }

    /**
     * Disables all twelve formats across both modes, including the parent's series and rich-text
     * series formats.
     */
    public void setAllSelectFalse(){
        this.getSeriesFormat().setEnable(false);
        this.processesFormat.setEnable(false);
        this.startTimeFormat.setEnable(false);
        this.endTimeFormat.setEnable(false);
        this.durationFormat.setEnable(false);
        this.progressFormat.setEnable(false);

        this.getRichTextSeriesFormat().setEnable(false);
        this.richTextProcessesFormat.setEnable(false);
        this.richTextStartTimeFormat.setEnable(false);
        this.richTextEndTimeFormat.setEnable(false);
        this.richTextDurationFormat.setEnable(false);
        this.richTextProgressFormat.setEnable(false);
    }

    @Override
    protected void addFormat2JSON(JSONObject categoryJSO) throws JSONException {
        // Every common format adds its own entries to the same object in this fixed order,
        // starting with series.
        this.getSeriesFormat().add2JSON(categoryJSO);
        this.processesFormat.add2JSON(categoryJSO);
        this.startTimeFormat.add2JSON(categoryJSO);
        this.endTimeFormat.add2JSON(categoryJSO);
        this.durationFormat.add2JSON(categoryJSO);
        this.progressFormat.add2JSON(categoryJSO);
    }

    @Override
    protected void addRichTextFormat2JSON(JSONObject richTextJSONOjbect) throws JSONException {
        this.getRichTextSeriesFormat().add2JSON(richTextJSONOjbect);
        this.richTextProcessesFormat.add2JSON(richTextJSONOjbect);
        this.richTextStartTimeFormat.add2JSON(richTextJSONOjbect);
        this.richTextEndTimeFormat.add2JSON(richTextJSONOjbect);
        this.richTextDurationFormat.add2JSON(richTextJSONOjbect);
        this.richTextProgressFormat.add2JSON(richTextJSONOjbect);
    }

    @Override
    public String getCommonLabelContent() {
        String content = "";
        // Here processes come before series, unlike in the JSON methods. Reordering the terms
        // changes the resulting string.
        content += this.processesFormat.getJsText() +
                this.getSeriesFormat().getJsText() +
                this.startTimeFormat.getJsText() +
                this.endTimeFormat.getJsText() +
                this.durationFormat.getJsText() +
                this.progressFormat.getJsText();

        return content;
    }

    @Override
    public String getRichTextDefaultParams() {
        String richTextParam = "";
        // Same ordering as the common content, with processes before series, but built from the
        // rich-text formats.
        richTextParam += this.richTextProcessesFormat.getJsText() +
                this.getRichTextSeriesFormat().getJsText() +
                this.richTextStartTimeFormat.getJsText() +
                this.richTextEndTimeFormat.getJsText() +
                this.richTextDurationFormat.getJsText() +
                this.richTextProgressFormat.getJsText();

        return richTextParam;
    }

    @Override
    public String getRichTextDefaultContent() {
        // The parent's rich text prefix comes first, then the six rich text parts, and the string
        // is closed with "</p>".
        String richTextDefaultContent = this.getRichTextDefaultPrefix();
        richTextDefaultContent += this.richTextProcessesFormat.getRichTextStr() +
                this.getRichTextSeriesFormat().getRichTextStr() +
                this.richTextStartTimeFormat.getRichTextStr() +
                this.richTextEndTimeFormat.getRichTextStr() +
                this.richTextDurationFormat.getRichTextStr() +
                this.richTextProgressFormat.getRichTextStr();

        richTextDefaultContent += "</p>";
        return richTextDefaultContent;
    }

    @Override
    public String getFormatterTextFromCommon() {
        String text = "";
        // Each format gets the text accumulated so far and its result is appended. For example,
        // processes returns "" and series returns X, so text becomes X, and the start-time call
        // then receives X.
        text += this.processesFormat.getFormatterString(text);
        text += this.getSeriesFormat().getFormatterString(text);
        text += this.startTimeFormat.getFormatterString(text);
        text += this.endTimeFormat.getFormatterString(text);
        text += this.durationFormat.getFormatterString(text);
        text += this.progressFormat.getFormatterString(text);
        // If every format contributes nothing, the empty string is returned unwrapped. Otherwise
        // text T becomes "function(){ return T;}".
        if (!ComparatorUtils.equals(text, "")) {
            text = "function(){ return " + text + ";}";
        }

        return text;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Every one of the ten local formats is replaced by its own clone, so the copy does not
        // share format objects with this instance.
        AttrGanttTooltipContent attrGanttTooltipContent = (AttrGanttTooltipContent) super.clone();
        attrGanttTooltipContent.setProcessesFormat((AttrTooltipProcessesFormat) this.getProcessesFormat().clone());
        attrGanttTooltipContent.setStartTimeFormat((AttrTooltipStartTimeFormat) this.getStartTimeFormat().clone());
        attrGanttTooltipContent.setEndTimeFormat((AttrTooltipEndTimeFormat) this.getEndTimeFormat().clone());
        attrGanttTooltipContent.setDurationFormat((AttrTooltipDurationFormat) this.getDurationFormat().clone());
        attrGanttTooltipContent.setProgressFormat((AttrTooltipProgressFormat) this.getProgressFormat().clone());
        attrGanttTooltipContent.setRichTextProcessesFormat((AttrTooltipProcessesFormat) this.getRichTextProcessesFormat().clone());
        attrGanttTooltipContent.setRichTextStartTimeFormat((AttrTooltipStartTimeFormat) this.getRichTextStartTimeFormat().clone());
        attrGanttTooltipContent.setRichTextEndTimeFormat((AttrTooltipEndTimeFormat) this.getRichTextEndTimeFormat().clone());
        attrGanttTooltipContent.setRichTextDurationFormat((AttrTooltipDurationFormat) this.getRichTextDurationFormat().clone());
        attrGanttTooltipContent.setRichTextProgressFormat((AttrTooltipProgressFormat) this.getRichTextProgressFormat().clone());
        return attrGanttTooltipContent;
    }

    /**
     * Requires an AttrGanttTooltipContent and parent equality, then compares all ten local formats
     * pairwise with ComparatorUtils.equals.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof AttrGanttTooltipContent)) {
            return false;
        }
        return super.equals(obj) &&
                ComparatorUtils.equals(((AttrGanttTooltipContent) obj).getProcessesFormat(), this.getProcessesFormat()) &&
                ComparatorUtils.equals(((AttrGanttTooltipContent) obj).getStartTimeFormat(), this.getStartTimeFormat()) &&
                ComparatorUtils.equals(((AttrGanttTooltipContent) obj).getEndTimeFormat(), this.getEndTimeFormat()) &&
                ComparatorUtils.equals(((AttrGanttTooltipContent) obj).getDurationFormat(), this.getDurationFormat()) &&
                ComparatorUtils.equals(((AttrGanttTooltipContent) obj).getProgressFormat(), this.getProgressFormat()) &&
                ComparatorUtils.equals(((AttrGanttTooltipContent) obj).getRichTextProcessesFormat(), this.getRichTextProcessesFormat()) &&
                ComparatorUtils.equals(((AttrGanttTooltipContent) obj).getRichTextStartTimeFormat(), this.getRichTextStartTimeFormat()) &&
                ComparatorUtils.equals(((AttrGanttTooltipContent) obj).getRichTextEndTimeFormat(), this.getRichTextEndTimeFormat()) &&
                ComparatorUtils.equals(((AttrGanttTooltipContent) obj).getRichTextDurationFormat(), this.getRichTextDurationFormat()) &&
                ComparatorUtils.equals(((AttrGanttTooltipContent) obj).getRichTextProgressFormat(), this.getRichTextProgressFormat());
    }

    /**
     * After the parent reads the node, a child node is matched by tag name. Common formats are
     * read into new instances of their class, while rich text formats are built by
     * GeneralXMLTools.readXMLable and cast. Tags not matched here are left alone.
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);

        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (ComparatorUtils.equals(tagName, "AttrTooltipProcessesFormat")) {
                this.setProcessesFormat((AttrTooltipProcessesFormat) reader.readXMLObject(new AttrTooltipProcessesFormat()));
            } else if (ComparatorUtils.equals(tagName, "AttrTooltipStartTimeFormat")) {
                this.setStartTimeFormat((AttrTooltipStartTimeFormat) reader.readXMLObject(new AttrTooltipStartTimeFormat()));
            } else if (ComparatorUtils.equals(tagName, "AttrTooltipFinishTimeFormat")) {
                // End time is read from the tag "AttrTooltipFinishTimeFormat", not an EndTime
                // name, so renaming this string stops stored end-time settings from loading.
                this.setEndTimeFormat((AttrTooltipEndTimeFormat) reader.readXMLObject(new AttrTooltipEndTimeFormat()));
            } else if (ComparatorUtils.equals(tagName, "AttrTooltipDurationFormat")) {
                this.setDurationFormat((AttrTooltipDurationFormat) reader.readXMLObject(new AttrTooltipDurationFormat()));
            } else if (ComparatorUtils.equals(tagName, "AttrTooltipProgressFormat")) {
                this.setProgressFormat((AttrTooltipProgressFormat) reader.readXMLObject(new AttrTooltipProgressFormat()));
            } else if (ComparatorUtils.equals(tagName, "richTextProcessesFormat")) {
                // These tag names must match the names written in writeRichTextFormat, or the rich
                // text formats keep their initializer defaults when read.
                richTextProcessesFormat = (AttrTooltipProcessesFormat) GeneralXMLTools.readXMLable(reader);
            } else if (ComparatorUtils.equals(tagName, "richTextStartTimeFormat")) {
                richTextStartTimeFormat = (AttrTooltipStartTimeFormat) GeneralXMLTools.readXMLable(reader);
            } else if (ComparatorUtils.equals(tagName, "richTextEndTimeFormat")) {
                richTextEndTimeFormat = (AttrTooltipEndTimeFormat) GeneralXMLTools.readXMLable(reader);
            } else if (ComparatorUtils.equals(tagName, "richTextDurationFormat")) {
                richTextDurationFormat = (AttrTooltipDurationFormat) GeneralXMLTools.readXMLable(reader);
            } else if (ComparatorUtils.equals(tagName, "richTextProgressFormat")) {
                richTextProgressFormat = (AttrTooltipProgressFormat) GeneralXMLTools.readXMLable(reader);
            }
        }
    }

    protected void writeRichTextFormat(XMLPrintWriter writer) {
        super.writeRichTextFormat(writer);
        // Null rich text formats are skipped, so nothing is written for them. Reading such XML
        // into a new object leaves the field at its initializer default rather than null.
        if (this.richTextProcessesFormat != null) {
            GeneralXMLTools.writeXMLable(writer, this.richTextProcessesFormat, "richTextProcessesFormat");
        }
        if (this.richTextStartTimeFormat != null) {
            GeneralXMLTools.writeXMLable(writer, this.richTextStartTimeFormat, "richTextStartTimeFormat");
        }
        if (this.richTextEndTimeFormat != null) {
            GeneralXMLTools.writeXMLable(writer, this.richTextEndTimeFormat, "richTextEndTimeFormat");
        }
        if (this.richTextDurationFormat != null) {
            GeneralXMLTools.writeXMLable(writer, this.richTextDurationFormat, "richTextDurationFormat");
        }
        if (this.richTextProgressFormat != null) {
            GeneralXMLTools.writeXMLable(writer, this.richTextProgressFormat, "richTextProgressFormat");
        }
    }

    @Override
    protected void writeFormat(XMLPrintWriter writer) {
        super.writeFormat(writer);
        // Common formats write themselves with no null check, so each must be non-null when
        // writing. The tag names come from the formats' own writeXML.
        this.processesFormat.writeXML(writer);
        this.startTimeFormat.writeXML(writer);
        this.endTimeFormat.writeXML(writer);
        this.durationFormat.writeXML(writer);
        this.progressFormat.writeXML(writer);
    }

    @Override
    public String getBuryingPointLabelContent() {
        // Only common mode lists the enabled items, in the order series, processes, start, end,
        // duration, progress. Custom mode returns the CUSTOM constant instead.
        if (this.isCommon()) {
            StringBuilder stringBuilder = new StringBuilder();
            if (this.getSeriesFormat().isEnable()) {
                stringBuilder.append(ConfigConstant.ContentText.SERIES.toString()).append(",");
            }
            if (this.getProcessesFormat().isEnable()) {
                stringBuilder.append(ConfigConstant.ContentText.PROCESSES.toString()).append(",");
            }
            if (this.getStartTimeFormat().isEnable()) {
                stringBuilder.append(ConfigConstant.ContentText.START_TIME.toString()).append(",");
            }
            if (this.getEndTimeFormat().isEnable()) {
                stringBuilder.append(ConfigConstant.ContentText.END_TIME.toString()).append(",");
            }
            if (this.getDurationFormat().isEnable()) {
                stringBuilder.append(ConfigConstant.ContentText.DURATION.toString()).append(",");
            }
            if (this.getProgressFormat().isEnable()) {
                stringBuilder.append(ConfigConstant.ContentText.PROGRESS.toString()).append(",");
            }
            // Removes the trailing comma. With series and duration enabled, "SERIES,DURATION,"
            // becomes "SERIES,DURATION" (using each constant's toString). With nothing enabled,
            // the result is "".
            if(stringBuilder.length()>0){
                stringBuilder.deleteCharAt(stringBuilder.length()-1);
            }
            return stringBuilder.toString();
        } else {
            return ConfigConstant.ContentText.CUSTOM.toString();
        }
    }

}
