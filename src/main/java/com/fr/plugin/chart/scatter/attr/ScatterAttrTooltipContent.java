/*
 * Holds the tooltip and label content settings for scatter points. Beside the inherited series
 * item, it keeps x, y, size, size-change and size-change-percent formats, in one set for common
 * mode and a parallel set for rich text. Both constructors switch off the inherited value format.
 * readXML fills the fields from child tags and writeXML writes them back, while the JSON,
 * JavaScript-text, formatter and rich-text builders each walk the same formats in a fixed order.
 * Clone and equals cover both sets.
 */
package com.fr.plugin.chart.scatter.attr;

import com.fr.chart.base.TextAttr;
import com.fr.chartx.config.info.constant.ConfigConstant;
import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.base.AttrTooltipContent;
import com.fr.plugin.chart.base.AttrTooltipRichText;
import com.fr.plugin.chart.base.VanChartHtmlLabel;
import com.fr.plugin.chart.base.format.AttrTooltipChangedPercentFormat;
import com.fr.plugin.chart.base.format.AttrTooltipChangedValueFormat;
import com.fr.plugin.chart.base.format.AttrTooltipSeriesFormat;
import com.fr.plugin.chart.base.format.AttrTooltipSizeFormat;
import com.fr.plugin.chart.base.format.AttrTooltipXFormat;
import com.fr.plugin.chart.base.format.AttrTooltipYFormat;
import com.fr.plugin.chart.type.TextAlign;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

public class ScatterAttrTooltipContent extends AttrTooltipContent {
    /**
     * Common-mode formats, handled alongside the inherited series format by every reader, writer
     * and builder here; writeFormat and the text builders dereference them without null checks, so
     * none may be set to null.
     */
    private AttrTooltipXFormat xFormat = new AttrTooltipXFormat();
    private AttrTooltipYFormat yFormat = new AttrTooltipYFormat();
    private AttrTooltipSizeFormat sizeFormat = new AttrTooltipSizeFormat();
    private AttrTooltipChangedValueFormat changeSizeFormat = new AttrTooltipChangedValueFormat();
    private AttrTooltipChangedPercentFormat changedSizePercentFormat = new AttrTooltipChangedPercentFormat();

    /**
     * Rich-text counterparts of the five formats above, kept apart so each mode has its own
     * settings; writeRichTextFormat skips any that are null, but addRichTextFormat2JSON,
     * getRichTextDefaultParams and getRichTextDefaultContent do not.
     */
    private AttrTooltipXFormat richTextXFormat = new AttrTooltipXFormat();
    private AttrTooltipYFormat richTextYFormat = new AttrTooltipYFormat();
    private AttrTooltipSizeFormat richTextSizeFormat = new AttrTooltipSizeFormat();
    private AttrTooltipChangedValueFormat richTextChangeSizeFormat = new AttrTooltipChangedValueFormat();
    private AttrTooltipChangedPercentFormat richTextChangedSizePercentFormat = new AttrTooltipChangedPercentFormat();


    /**
     * Turns off the inherited value item in both sets, so a new scatter content starts without it.
     */
    public ScatterAttrTooltipContent() {
        getValueFormat().setEnable(false);
        getRichTextValueFormat().setEnable(false);
    }

    /**
     * Same as the no-argument constructor but passes the alignment to the parent; the label-detail
     * subclass calls it with centered text.
     */
    public ScatterAttrTooltipContent(TextAlign textAlign) {
        super(textAlign);
        getValueFormat().setEnable(false);
        getRichTextValueFormat().setEnable(false);
    }

    /**
     * 获得x轴的配置项
     *
     * @return x轴的配置项
     */
    public AttrTooltipXFormat getXFormat() {
        return this.xFormat;
    }

    /**
     * 设置x轴的配置
     *
     * @param xFormat x轴的配置
     */
    public void setXFormat(AttrTooltipXFormat xFormat) {
        this.xFormat = xFormat;
    }

    /**
     * 获得y轴的配置项
     *
     * @return y轴的配置项
     */
    public AttrTooltipYFormat getYFormat() {
        return this.yFormat;
    }

    /**
     * 设置y轴的配置项
     *
     * @param yFormat y轴的配置
     */
    public void setYFormat(AttrTooltipYFormat yFormat) {
        this.yFormat = yFormat;
    }

    /**
     * 获得大小配置
     *
     * @return 大小配置
     */
    public AttrTooltipSizeFormat getSizeFormat() {
        return this.sizeFormat;
    }

    /**
     * 设置大小的配置
     *
     * @param sizeFormat 大小配置
     */
    public void setSizeFormat(AttrTooltipSizeFormat sizeFormat) {
        this.sizeFormat = sizeFormat;
    }

    /**
     * 获得当前大小与上一个点大小相差的值的配置
     *
     * @return 当前大小与上一个点大小相差的值配置
     */
    public AttrTooltipChangedValueFormat getChangeSizeFormat() {
        return this.changeSizeFormat;
    }

    /**
     * 设置当前大小与上一个点大小相差的值配置
     *
     * @param changeSizeFormat 当前大小与上一个点大小相差的值配置
     */
    public void setChangeSizeFormat(AttrTooltipChangedValueFormat changeSizeFormat) {
        this.changeSizeFormat = changeSizeFormat;
    }

    /**
     * 获得当前大小与上一个点大小比较的百分比的配置
     *
     * @return 当前大小与上一个点大小比较的百分比的配置
     */
    public AttrTooltipChangedPercentFormat getChangedSizePercentFormat() {
        return this.changedSizePercentFormat;
    }

    /**
     * 设置当前大小与上一个点大小比较的百分比配置
     *
     * @param changedSizePercentFormat 当前大小与上一个点大小比较的百分比配置
     */
    public void setChangedSizePercentFormat(AttrTooltipChangedPercentFormat changedSizePercentFormat) {
        this.changedSizePercentFormat = changedSizePercentFormat;
    }

    /**
     * 获得x轴的配置项
     *
     * @return x轴的配置项
     */
    public AttrTooltipXFormat getRichTextXFormat() {
        // Unlike getXFormat, this returns the rich-text set's x format, which only the rich-text
        // builders and writeRichTextFormat use.
        return this.richTextXFormat;
    }

    /**
     * 设置x轴的配置
     *
     * @param richTextXFormat x轴的配置
     */
    public void setRichTextXFormat(AttrTooltipXFormat richTextXFormat) {
        this.richTextXFormat = richTextXFormat;
    }

    /**
     * 获得y轴的配置项
     *
     * @return y轴的配置项
     */
    public AttrTooltipYFormat getRichTextYFormat() {
        return this.richTextYFormat;
    }

    /**
     * 设置y轴的配置项
     *
     * @param richTextYFormat y轴的配置
     */
    public void setRichTextYFormat(AttrTooltipYFormat richTextYFormat) {
        this.richTextYFormat = richTextYFormat;
    }

    /**
     * 获得大小配置
     *
     * @return 大小配置
     */
    public AttrTooltipSizeFormat getRichTextSizeFormat() {
        return this.richTextSizeFormat;
    }

    /**
     * 设置大小的配置
     *
     * @param richTextSizeFormat 大小配置
     */
    public void setRichTextSizeFormat(AttrTooltipSizeFormat richTextSizeFormat) {
        this.richTextSizeFormat = richTextSizeFormat;
    }

    /**
     * 获得当前大小与上一个点大小相差的值的配置
     *
     * @return 当前大小与上一个点大小相差的值配置
     */
    public AttrTooltipChangedValueFormat getRichTextChangeSizeFormat() {
        return this.richTextChangeSizeFormat;
    }

    /**
     * 设置当前大小与上一个点大小相差的值配置
     *
     * @param richTextChangeSizeFormat 当前大小与上一个点大小相差的值配置
     */
    public void setRichTextChangeSizeFormat(AttrTooltipChangedValueFormat richTextChangeSizeFormat) {
        this.richTextChangeSizeFormat = richTextChangeSizeFormat;
    }

    /**
     * 获得当前大小与上一个点大小比较的百分比的配置
     *
     * @return 当前大小与上一个点大小比较的百分比的配置
     */
    public AttrTooltipChangedPercentFormat getRichTextChangedSizePercentFormat() {
        return this.richTextChangedSizePercentFormat;
    }

    /**
     * 设置当前大小与上一个点大小比较的百分比配置
     *
     * @param richTextChangedSizePercentFormat 当前大小与上一个点大小比较的百分比配置
     */
    public void setRichTextChangedSizePercentFormat(AttrTooltipChangedPercentFormat richTextChangedSizePercentFormat) {
        this.richTextChangedSizePercentFormat = richTextChangedSizePercentFormat;
    }

    /**
     * Disables the series item and all five scatter formats in both the common and rich-text sets;
     * the inherited value format is left alone, since the constructors already switched it off.
     */
    public void setAllSelectFalse(){
        getSeriesFormat().setEnable(false);
        getXFormat().setEnable(false);
        getYFormat().setEnable(false);
        getSizeFormat().setEnable(false);
        getChangeSizeFormat().setEnable(false);
        getChangedSizePercentFormat().setEnable(false);

        getRichTextSeriesFormat().setEnable(false);
        getRichTextXFormat().setEnable(false);
        getRichTextYFormat().setEnable(false);
        getRichTextSizeFormat().setEnable(false);
        getRichTextChangeSizeFormat().setEnable(false);
        getRichTextChangedSizePercentFormat().setEnable(false);
    }

    /**
     * 克隆
     *
     * @return 克隆的对象
     * @throws CloneNotSupportedException 异常
     */
    public Object clone() throws CloneNotSupportedException {
        // Each of the ten formats declared here is replaced on the copy by its own clone, so
        // editing a format on the copy cannot change this instance's format.
        ScatterAttrTooltipContent st = (ScatterAttrTooltipContent) super.clone();
        st.setXFormat((AttrTooltipXFormat) this.getXFormat().clone());
        st.setYFormat((AttrTooltipYFormat) this.getYFormat().clone());
        st.setSizeFormat((AttrTooltipSizeFormat) this.getSizeFormat().clone());
        st.setChangeSizeFormat((AttrTooltipChangedValueFormat) this.getChangeSizeFormat().clone());
        st.setChangedSizePercentFormat((AttrTooltipChangedPercentFormat) this.getChangedSizePercentFormat().clone());

        st.setRichTextXFormat((AttrTooltipXFormat) this.getRichTextXFormat().clone());
        st.setRichTextYFormat((AttrTooltipYFormat) this.getRichTextYFormat().clone());
        st.setRichTextSizeFormat((AttrTooltipSizeFormat) this.getRichTextSizeFormat().clone());
        st.setRichTextChangeSizeFormat((AttrTooltipChangedValueFormat) this.getRichTextChangeSizeFormat().clone());
        st.setRichTextChangedSizePercentFormat((AttrTooltipChangedPercentFormat) this.getRichTextChangedSizePercentFormat().clone());

        return st;
    }

    /**
     * 判断两个对象是否相等
     *
     * @param o 要比较的对象
     * @return 相等返回true, 否则返回false
     */
    public boolean equals(Object o) {
        // A null or non-scatter argument gives false; otherwise the parent's check and a
        // comparison of the series format and all ten scatter formats, in both sets, must all
        // pass.
        return o instanceof ScatterAttrTooltipContent && super.equals(o)
                && ComparatorUtils.equals(((ScatterAttrTooltipContent) o).getSeriesFormat(), this.getSeriesFormat())
                && ComparatorUtils.equals(((ScatterAttrTooltipContent) o).getSizeFormat(), this.getSizeFormat())
                && ComparatorUtils.equals(((ScatterAttrTooltipContent) o).getXFormat(), this.getXFormat())
                && ComparatorUtils.equals(((ScatterAttrTooltipContent) o).getYFormat(), this.getYFormat())
                && ComparatorUtils.equals(((ScatterAttrTooltipContent) o).getChangeSizeFormat(), this.getChangeSizeFormat())
                && ComparatorUtils.equals(((ScatterAttrTooltipContent) o).getChangedSizePercentFormat(), this.getChangedSizePercentFormat())

                && ComparatorUtils.equals(((ScatterAttrTooltipContent) o).getRichTextSeriesFormat(), this.getRichTextSeriesFormat())
                && ComparatorUtils.equals(((ScatterAttrTooltipContent) o).getRichTextSizeFormat(), this.getRichTextSizeFormat())
                && ComparatorUtils.equals(((ScatterAttrTooltipContent) o).getRichTextXFormat(), this.getRichTextXFormat())
                && ComparatorUtils.equals(((ScatterAttrTooltipContent) o).getRichTextYFormat(), this.getRichTextYFormat())
                && ComparatorUtils.equals(((ScatterAttrTooltipContent) o).getRichTextChangeSizeFormat(), this.getRichTextChangeSizeFormat())
                && ComparatorUtils.equals(((ScatterAttrTooltipContent) o).getRichTextChangedSizePercentFormat(), this.getRichTextChangedSizePercentFormat());
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Called for each child node. Only the tag name decides which field is replaced, so
        // unknown tags are ignored and a tag seen twice leaves the later value.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (ComparatorUtils.equals(tagName, "CommonAttr")) {
                // Missing attributes fall back to common mode on, rich text off and the current
                // custom flag; the tooltip and label-detail readers set that flag on a fresh
                // content before reading, so their value survives when the attribute is absent.
                setCommon(reader.getAttrAsBoolean("isCommon", true));
                setCustom(reader.getAttrAsBoolean("isCustom", isCustom()));
                setRichText(reader.getAttrAsBoolean("isRichText", false));
            } else if (ComparatorUtils.equals(tagName, "AttrTooltipSeriesFormat")) {
                this.setSeriesFormat((AttrTooltipSeriesFormat) reader.readXMLObject(new AttrTooltipSeriesFormat()));
            } else if (ComparatorUtils.equals(tagName, "AttrTooltipXFormat")) {
                this.setXFormat((AttrTooltipXFormat) reader.readXMLObject(new AttrTooltipXFormat()));
            } else if (ComparatorUtils.equals(tagName, "AttrTooltipYFormat")) {
                this.setYFormat((AttrTooltipYFormat) reader.readXMLObject(new AttrTooltipYFormat()));
            } else if (ComparatorUtils.equals(tagName, "AttrTooltipSizeFormat")) {
                this.setSizeFormat((AttrTooltipSizeFormat) reader.readXMLObject(new AttrTooltipSizeFormat()));
            } else if (ComparatorUtils.equals(tagName, "AttrTooltipChangedValueFormat")) {
                this.setChangeSizeFormat((AttrTooltipChangedValueFormat) reader.readXMLObject(new AttrTooltipChangedValueFormat()));
            } else if (ComparatorUtils.equals(tagName, "AttrTooltipChangedPercentFormat")) {
                this.setChangedSizePercentFormat((AttrTooltipChangedPercentFormat) reader.readXMLObject(new AttrTooltipChangedPercentFormat()));
            } else if (ComparatorUtils.equals(tagName, "richTextSeriesFormat")) {
                this.setRichTextSeriesFormat((AttrTooltipSeriesFormat) reader.readXMLObject(new AttrTooltipSeriesFormat()));
            } else if (ComparatorUtils.equals(tagName, "richTextXFormat")) {
                this.setRichTextXFormat((AttrTooltipXFormat) reader.readXMLObject(new AttrTooltipXFormat()));
            } else if (ComparatorUtils.equals(tagName, "richTextYFormat")) {
                this.setRichTextYFormat((AttrTooltipYFormat) reader.readXMLObject(new AttrTooltipYFormat()));
            } else if (ComparatorUtils.equals(tagName, "richTextSizeFormat")) {
                this.setRichTextSizeFormat((AttrTooltipSizeFormat) reader.readXMLObject(new AttrTooltipSizeFormat()));
            } else if (ComparatorUtils.equals(tagName, "richTextChangeSizeFormat")) {
                this.setRichTextChangeSizeFormat((AttrTooltipChangedValueFormat) reader.readXMLObject(new AttrTooltipChangedValueFormat()));
            } else if (ComparatorUtils.equals(tagName, "richTextChangedSizePercentFormat")) {
                this.setRichTextChangedSizePercentFormat((AttrTooltipChangedPercentFormat) reader.readXMLObject(new AttrTooltipChangedPercentFormat()));
            } else if (ComparatorUtils.equals(tagName, "TextAttr")) {
                // Replaces the text style only when this tag is present, so a style seeded before
                // reading is kept otherwise.
                this.setTextAttr((TextAttr) reader.readXMLObject(new TextAttr()));
            } else if (ComparatorUtils.equals(tagName, "richText")) {
                // Unlike the other tags, no fresh instance is passed in;
                // GeneralXMLTools.readXMLable returns the object, which is then cast to
                // AttrTooltipRichText.
                setRichTextAttr((AttrTooltipRichText) GeneralXMLTools.readXMLable(reader));
            } else if (ComparatorUtils.equals(tagName, "HtmlLabel")) {
                this.setHtmlLabel((VanChartHtmlLabel) reader.readXMLObject(new VanChartHtmlLabel()));
            }
        }
    }

    /**
     * 写到xml文档中去
     *
     * @param writer xml转换的输出流
     */
    public void writeXML(XMLPrintWriter writer) {
        // Everything goes inside one wrapper element. The flags come first, then text style,
        // rich-text style, rich-text formats, common formats and HTML label; readXML matches
        // children by tag name alone, not by position.
        writer.startTAG("AttrToolTipContent");
        writer.startTAG("CommonAttr")
                .attr("isCommon", isCommon())
                .attr("isCustom", isCustom())
                .attr("isRichText", isRichText())
                .end();
        writeText(writer);
        writeRichText(writer);
        writeRichTextFormat(writer);
        writeFormat(writer);
        writeHtml(writer);
        writer.end();
    }

    @Override
    protected void writeRichTextFormat(XMLPrintWriter writer) {
        // Each rich-text format is written under an explicit tag name that readXML looks for. A
        // null format is left out, so on reading that field keeps its constructor default.
        if (this.getRichTextSeriesFormat() != null) {
            GeneralXMLTools.writeXMLable(writer, this.getRichTextSeriesFormat(), "richTextSeriesFormat");
        }
        if (richTextXFormat != null) {
            GeneralXMLTools.writeXMLable(writer, richTextXFormat, "richTextXFormat");
        }
        if (richTextYFormat != null) {
            GeneralXMLTools.writeXMLable(writer, richTextYFormat, "richTextYFormat");
        }
        if (richTextSizeFormat != null) {
            GeneralXMLTools.writeXMLable(writer, richTextSizeFormat, "richTextSizeFormat");
        }
        if (richTextChangeSizeFormat != null) {
            GeneralXMLTools.writeXMLable(writer, richTextChangeSizeFormat, "richTextChangeSizeFormat");
        }
        if (richTextChangedSizePercentFormat != null) {
            GeneralXMLTools.writeXMLable(writer, richTextChangedSizePercentFormat, "richTextChangedSizePercentFormat");
        }
    }

    @Override
    protected void writeFormat(XMLPrintWriter writer) {
        // Each common format writes itself with its own writeXML, so the format class decides its
        // tag; readXML expects type-named tags such as AttrTooltipXFormat for these.
        this.getSeriesFormat().writeXML(writer);
        xFormat.writeXML(writer);
        yFormat.writeXML(writer);
        sizeFormat.writeXML(writer);
        changeSizeFormat.writeXML(writer);
        changedSizePercentFormat.writeXML(writer);
    }

    /**
     * 将formatter转换为JSON
     *
     * @param confObj 添加format的对象
     * @throws JSONException 抛出的异常
     */
    protected void addFormat2JSON(JSONObject confObj) throws JSONException {
        // Each format adds its own entries to confObj, in the order series, size, x, y, change,
        // percent, which differs from the order the text builders below use.
        getSeriesFormat().add2JSON(confObj);
        sizeFormat.add2JSON(confObj);
        xFormat.add2JSON(confObj);
        yFormat.add2JSON(confObj);
        changeSizeFormat.add2JSON(confObj);
        changedSizePercentFormat.add2JSON(confObj);
    }

    @Override
    protected void addRichTextFormat2JSON(JSONObject confObj) throws JSONException {
        // Mirrors addFormat2JSON for the rich-text set, in the same order; the rich-text series
        // format and the five fields must be non-null here.
        getRichTextSeriesFormat().add2JSON(confObj);
        richTextSizeFormat.add2JSON(confObj);
        richTextXFormat.add2JSON(confObj);
        richTextYFormat.add2JSON(confObj);
        richTextChangeSizeFormat.add2JSON(confObj);
        richTextChangedSizePercentFormat.add2JSON(confObj);
    }

    /**
     * 获取标签内容（来自全局配置）。
     *
     * @return 所有的标签配置内容。
     */
    public String getCommonLabelContent() {
        // Concatenates each common format's JavaScript text in the order series, x, y, size,
        // change, percent; the leading empty string makes every plus a string concatenation.
        return "" + getSeriesFormat().getJsText() + xFormat.getJsText() + yFormat.getJsText() + sizeFormat.getJsText() + changeSizeFormat.getJsText() + changedSizePercentFormat.getJsText();
    }

    @Override
    public String getRichTextDefaultParams() {
        // Same concatenation and order as getCommonLabelContent, but over the rich-text set.
        return "" + getRichTextSeriesFormat().getJsText() + richTextXFormat.getJsText() + richTextYFormat.getJsText() + richTextSizeFormat.getJsText() + richTextChangeSizeFormat.getJsText() + richTextChangedSizePercentFormat.getJsText();
    }

    @Override
    public String getRichTextDefaultContent() {
        // Builds the default rich text as the parent's prefix, then each rich-text format's own
        // fragment in the same order as getRichTextDefaultParams, then a closing paragraph tag.
        String s1 = this.getRichTextDefaultPrefix();
        s1 = s1 + this.getRichTextSeriesFormat().getRichTextStr() + richTextXFormat.getRichTextStr() + richTextYFormat.getRichTextStr() + richTextSizeFormat.getRichTextStr() + richTextChangeSizeFormat.getRichTextStr() + richTextChangedSizePercentFormat.getRichTextStr();
        s1 += "</p>";
        return s1;
    }

    @Override
    public String getFormatterTextFromCommon() {
        // Each format receives the text built so far, so what it appends can depend on what
        // earlier formats produced; the pieces are joined in series, x, y, size, change, percent
        // order.
        String s = "";
        s = s + this.getSeriesFormat().getFormatterString(s);
        s = s + xFormat.getFormatterString(s);
        s = s + yFormat.getFormatterString(s);
        s = s + sizeFormat.getFormatterString(s);
        s = s + changeSizeFormat.getFormatterString(s);
        s = s + changedSizePercentFormat.getFormatterString(s);

        // Only non-empty text is wrapped as a JavaScript function: a combined text t becomes
        // function(){ return t;}. If no format yields anything, the empty string is returned
        // unwrapped.
        if (!ComparatorUtils.equals(s, "")) {
            s = "function(){ return " + s + ";}";
        }
        return s;
    }


    @Override
    public boolean hasLabelContent() {
        // True when any of the six common-mode items is enabled; the rich-text formats and the
        // inherited value format are not consulted.
        return this.getSeriesFormat().isEnable() || xFormat.isEnable() || yFormat.isEnable() || sizeFormat.isEnable() || changeSizeFormat.isEnable() || changedSizePercentFormat.isEnable();
    }

    @Override
    protected void addFormatName2JSONArray(JSONArray formatterNames) throws JSONException {
        // The parent's names come first, then the five scatter formats in x, y, size, change,
        // percent order.
        super.addFormatName2JSONArray(formatterNames);

        xFormat.addFormatName2JSONArray(formatterNames);
        yFormat.addFormatName2JSONArray(formatterNames);
        sizeFormat.addFormatName2JSONArray(formatterNames);
        changeSizeFormat.addFormatName2JSONArray(formatterNames);
        changedSizePercentFormat.addFormatName2JSONArray(formatterNames);
    }

    @Override
    public String getBuryingPointLabelContent() {
        // In common mode this lists the enabled series, size, x and y items as comma-separated
        // content names, with size reported under VALUE; the two size-change formats are never
        // listed.
        if (isCommon()) {
            StringBuilder labelContent = new StringBuilder();
            if (getSeriesFormat().isEnable()) {
                labelContent.append(ConfigConstant.ContentText.SERIES.toString());
                labelContent.append(",");
            }
            if (getSizeFormat().isEnable()) {
                labelContent.append(ConfigConstant.ContentText.VALUE.toString());
                labelContent.append(",");
            }
            if (getXFormat().isEnable()) {
                labelContent.append(ConfigConstant.ContentText.X.toString());
                labelContent.append(",");
            }
            if (getYFormat().isEnable()) {
                labelContent.append(ConfigConstant.ContentText.Y.toString());
                labelContent.append(",");
            }
            // Drops the trailing comma. With series and y enabled, for example, the text is the
            // series name, a comma, then the y name; with nothing enabled it is the empty string.
            if (labelContent.length() > 0) {
                labelContent.deleteCharAt(labelContent.length() - 1);
            }
            return labelContent.toString();
        } else {
            // Any non-common setup is reported as the single CUSTOM name, whichever formats are
            // enabled.
            return ConfigConstant.ContentText.CUSTOM.toString();
        }
    }
}
