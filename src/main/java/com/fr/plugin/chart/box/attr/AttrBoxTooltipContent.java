/*
 * Holds the tooltip settings for a box plot as enable-able format objects for category, series and
 * seven box values (number, max, Q3, median, Q1, min, outlier), kept in two parallel sets: one for
 * common text and one for rich text. The detailed flag decides whether number and outlier reach
 * the JSON, JS text, rich-text content, formatter function and burying-point key list. Both flag
 * and formats persist to XML: writeFormat and writeRichTextFormat emit the tags that readXML
 * dispatches on one child node at a time. clone replaces every format with its own clone, and
 * equals compares the flag and all fourteen formats.
 */
package com.fr.plugin.chart.box.attr;

import com.fr.chartx.config.info.constant.ConfigConstant;
import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.base.AttrTooltipContent;
import com.fr.plugin.chart.base.format.AttrTooltipDataMaxFormat;
import com.fr.plugin.chart.base.format.AttrTooltipDataMedianFormat;
import com.fr.plugin.chart.base.format.AttrTooltipDataMinFormat;
import com.fr.plugin.chart.base.format.AttrTooltipDataNumberFormat;
import com.fr.plugin.chart.base.format.AttrTooltipDataOutlierFormat;
import com.fr.plugin.chart.base.format.AttrTooltipDataQ1Format;
import com.fr.plugin.chart.base.format.AttrTooltipDataQ3Format;
import com.fr.plugin.chart.base.format.AttrTooltipFormat;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * 设置tooltip的显示内容
 * 两种：1 简洁、2 详细
 * 简洁的显示内容为：1 分类、2 系列、3 最大值、4 Q3、5 中位数、6 Q1、7 最小值
 * 详细的显示内容为：1 分类、2 系列、3 箱线图、4 最大值、5 Q3、6 中位数、7 Q1、8 最小值、9 异常数据
 */
public class AttrBoxTooltipContent extends AttrTooltipContent {
    //是否详细设置：true 详细、false 简洁
    private boolean detailed = true;

    // 详细内容：箱线图、最大值、Q3、中位数、Q1、最小值、异常数据
    private AttrTooltipDataNumberFormat number = new AttrTooltipDataNumberFormat();
    /**
     * These common formats each carry their own enable flag, and every output method below emits
     * max, Q3, median, Q1 and min whatever the detailed flag says.
     */
    private AttrTooltipDataMaxFormat max = new AttrTooltipDataMaxFormat();
    private AttrTooltipDataQ3Format q3 = new AttrTooltipDataQ3Format();
    private AttrTooltipDataMedianFormat median = new AttrTooltipDataMedianFormat();
    private AttrTooltipDataQ1Format q1 = new AttrTooltipDataQ1Format();
    private AttrTooltipDataMinFormat min = new AttrTooltipDataMinFormat();
    private AttrTooltipDataOutlierFormat outlier = new AttrTooltipDataOutlierFormat();

    // 富文本
    private AttrTooltipDataNumberFormat richTextNumber = new AttrTooltipDataNumberFormat();
    /**
     * Rich-text mirror of the common set: used by the rich-text JSON, params and content methods,
     * written under named tags rather than class-named ones, and cleared, cloned and compared
     * alongside the common set.
     */
    private AttrTooltipDataMaxFormat richTextMax = new AttrTooltipDataMaxFormat();
    private AttrTooltipDataQ3Format richTextQ3 = new AttrTooltipDataQ3Format();
    private AttrTooltipDataMedianFormat richTextMedian = new AttrTooltipDataMedianFormat();
    private AttrTooltipDataQ1Format richTextQ1 = new AttrTooltipDataQ1Format();
    private AttrTooltipDataMinFormat richTextMin = new AttrTooltipDataMinFormat();
    private AttrTooltipDataOutlierFormat richTextOutlier = new AttrTooltipDataOutlierFormat();

    /**
     * Leaves detailed at true, with each format a fresh default instance.
     */
    public AttrBoxTooltipContent() {
    }

    /**
     * Only the detailed flag differs from the default constructor; all formats still start as
     * fresh instances.
     */
    public AttrBoxTooltipContent(boolean detailed) {
        this.detailed = detailed;
    }

    public boolean isDetailed() {
        return detailed;
    }

    /**
     * Changes no enable state; it only decides whether number and outlier are included by the
     * output methods.
     */
    public void setDetailed(boolean detailed) {
        this.detailed = detailed;
    }

    public AttrTooltipDataNumberFormat getNumber() {
        return number;
    }

    /**
     * Callers must pass a non-null format, since hasLabelContent, addFormat2JSON,
     * getCommonLabelContent, writeFormat and clone dereference this field without a null check.
     */
    public void setNumber(AttrTooltipDataNumberFormat number) {
        this.number = number;
    }

    public AttrTooltipDataMaxFormat getMax() {
        return max;
    }

    public void setMax(AttrTooltipDataMaxFormat max) {
        this.max = max;
    }

    public AttrTooltipDataQ3Format getQ3() {
        return q3;
    }

    public void setQ3(AttrTooltipDataQ3Format q3) {
        this.q3 = q3;
    }

    public AttrTooltipDataMedianFormat getMedian() {
        return median;
    }

    public void setMedian(AttrTooltipDataMedianFormat median) {
        this.median = median;
    }

    public AttrTooltipDataQ1Format getQ1() {
        return q1;
    }

    public void setQ1(AttrTooltipDataQ1Format q1) {
        this.q1 = q1;
    }

    public AttrTooltipDataMinFormat getMin() {
        return min;
    }

    public void setMin(AttrTooltipDataMinFormat min) {
        this.min = min;
    }

    public AttrTooltipDataOutlierFormat getOutlier() {
        return outlier;
    }

    public void setOutlier(AttrTooltipDataOutlierFormat outlier) {
        this.outlier = outlier;
    }

    public AttrTooltipDataNumberFormat getRichTextNumber() {
        return richTextNumber;
    }

    public void setRichTextNumber(AttrTooltipDataNumberFormat richTextNumber) {
        this.richTextNumber = richTextNumber;
    }

    public AttrTooltipDataMaxFormat getRichTextMax() {
        return richTextMax;
    }

    public void setRichTextMax(AttrTooltipDataMaxFormat richTextMax) {
        this.richTextMax = richTextMax;
    }

    public AttrTooltipDataQ3Format getRichTextQ3() {
        return richTextQ3;
    }

    public void setRichTextQ3(AttrTooltipDataQ3Format richTextQ3) {
        this.richTextQ3 = richTextQ3;
    }

    public AttrTooltipDataMedianFormat getRichTextMedian() {
        return richTextMedian;
    }

    public void setRichTextMedian(AttrTooltipDataMedianFormat richTextMedian) {
        this.richTextMedian = richTextMedian;
    }

    public AttrTooltipDataQ1Format getRichTextQ1() {
        return richTextQ1;
    }

    public void setRichTextQ1(AttrTooltipDataQ1Format richTextQ1) {
        this.richTextQ1 = richTextQ1;
    }

    public AttrTooltipDataMinFormat getRichTextMin() {
        return richTextMin;
    }

    public void setRichTextMin(AttrTooltipDataMinFormat richTextMin) {
        this.richTextMin = richTextMin;
    }

    public AttrTooltipDataOutlierFormat getRichTextOutlier() {
        return richTextOutlier;
    }

    public void setRichTextOutlier(AttrTooltipDataOutlierFormat richTextOutlier) {
        this.richTextOutlier = richTextOutlier;
    }

    @Override
    public boolean hasLabelContent() {
        // True as soon as any common format is enabled. Number and outlier are consulted here even
        // when detailed is false, so a brief tooltip whose only enabled item is the outlier still
        // reports content. The rich-text set is not consulted.
        return getCategoryFormat().isEnable() || getSeriesFormat().isEnable() ||
                number.isEnable() || max.isEnable() ||
                q3.isEnable() || median.isEnable() ||
                q1.isEnable() || min.isEnable() ||
                outlier.isEnable();
    }

    @Override
    public void setAllSelectFalse() {
        // 普通数据
        getCategoryFormat().setEnable(false);
        // Category and series formats belong to the base class, but they are switched off here
        // along with the box values so that no item stays on in either set.
        getSeriesFormat().setEnable(false);
        number.setEnable(false);
        max.setEnable(false);
        q3.setEnable(false);
        median.setEnable(false);
        q1.setEnable(false);
        min.setEnable(false);
        outlier.setEnable(false);
        // 富文本内容
        getRichTextCategoryFormat().setEnable(false);
        getRichTextSeriesFormat().setEnable(false);
        richTextNumber.setEnable(false);
        richTextMax.setEnable(false);
        richTextQ3.setEnable(false);
        richTextMedian.setEnable(false);
        richTextQ1.setEnable(false);
        richTextMin.setEnable(false);
        richTextOutlier.setEnable(false);
    }

    //浮动内容
    @Override
    protected void addFormat2JSON(JSONObject jo) throws JSONException {
        // Adds category, series and the five quartile values in a fixed order, then number and
        // outlier only in detailed mode. For example, with detailed false and outlier enabled, the
        // outlier format is never asked to add itself, so the JSON lacks it.
        getCategoryFormat().add2JSON(jo);
        getSeriesFormat().add2JSON(jo);
        max.add2JSON(jo);
        q3.add2JSON(jo);
        median.add2JSON(jo);
        q1.add2JSON(jo);
        min.add2JSON(jo);
        // The brief mode skips these two regardless of their own enable state.
        if (detailed) {
            number.add2JSON(jo);
            outlier.add2JSON(jo);
        }
    }

    @Override
    protected void addRichTextFormat2JSON(JSONObject jo) throws JSONException {
        // Same layout and detailed gate as addFormat2JSON, but driven by the rich-text set, so the
        // two sets can differ in which items are enabled.
        getRichTextCategoryFormat().add2JSON(jo);
        getRichTextSeriesFormat().add2JSON(jo);
        richTextMax.add2JSON(jo);
        richTextQ3.add2JSON(jo);
        richTextMedian.add2JSON(jo);
        richTextQ1.add2JSON(jo);
        richTextMin.add2JSON(jo);
        if (detailed) {
            richTextNumber.add2JSON(jo);
            richTextOutlier.add2JSON(jo);
        }
    }

    @Override
    public String getCommonLabelContent() {
        String result = "";
        // Concatenates each format's JS text in the same order as the JSON: category, series, max,
        // Q3, median, Q1, min. In brief mode that is seven pieces; detailed mode appends number
        // and outlier as the eighth and ninth.
        result += getCategoryFormat().getJsText()
                + getSeriesFormat().getJsText()
                + max.getJsText()
                + q3.getJsText()
                + median.getJsText()
                + q1.getJsText()
                + min.getJsText();
        if (detailed) {
            result += number.getJsText()
                    + outlier.getJsText();
        }
        return result;
    }

    @Override
    public String getRichTextDefaultParams() {
        String result = "";
        // Rich-text counterpart of getCommonLabelContent, with the same order and the same
        // detailed gate.
        result += getRichTextCategoryFormat().getJsText()
                + getRichTextSeriesFormat().getJsText()
                + richTextMax.getJsText()
                + richTextQ3.getJsText()
                + richTextMedian.getJsText()
                + richTextQ1.getJsText()
                + richTextMin.getJsText();
        if (detailed) {
            result += richTextNumber.getJsText()
                    + richTextOutlier.getJsText();
        }
        return result;
    }

    @Override
    public String getRichTextDefaultContent() {
        // Starts from the base class prefix, appends each rich-text format's string in the JSON
        // order, and ends with a closing </p> tag that is added in both modes.
        String result = getRichTextDefaultPrefix();
        result += getRichTextCategoryFormat().getRichTextStr()
                + getRichTextSeriesFormat().getRichTextStr()
                + richTextMax.getRichTextStr()
                + richTextQ3.getRichTextStr()
                + richTextMedian.getRichTextStr()
                + richTextQ1.getRichTextStr()
                + richTextMin.getRichTextStr();
        if (detailed) {
            result += richTextNumber.getRichTextStr()
                    + richTextOutlier.getRichTextStr();
        }
        result += "</p>";
        return result;
    }

    @Override
    public String getFormatterTextFromCommon() {
        // Each format receives the text built so far and its return value is appended. Unlike the
        // JSON and JS text paths, number is placed right after series and before max, while
        // outlier still comes last, so moving these blocks changes the generated expression.
        String result = "";
        result += getCategoryFormat().getFormatterString(result);
        result += getSeriesFormat().getFormatterString(result);
        if (detailed) {
            result += number.getFormatterString(result);
        }
        result += max.getFormatterString(result);
        result += q3.getFormatterString(result);
        result += median.getFormatterString(result);
        result += q1.getFormatterString(result);
        result += min.getFormatterString(result);
        if (detailed) {
            result += outlier.getFormatterString(result);
        }
        // Wraps a non-empty expression as a JS function body, e.g. an accumulated expression E
        // becomes "function(){ return E;}". When every format contributed nothing, the empty
        // string is returned unwrapped.
        if (!ComparatorUtils.equals(result, "")) {
            result = "function(){ return " + result + ";}";
        }

        return result;
    }

    @Override
    public void readXML(XMLableReader reader) {
        // The base class reads its own tags first. This method then looks at the current child
        // node only, and tags it does not know are ignored here, so formats absent from the XML
        // keep their constructor defaults.
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (ComparatorUtils.equals(tagName, "DetailedAttr")) {
                // A DetailedAttr tag without the isDetailed attribute yields true, matching the
                // field default.
                this.setDetailed(reader.getAttrAsBoolean("isDetailed", true));
            } else if (ComparatorUtils.equals(tagName, "AttrTooltipDataNumberFormat")) {
                // Each common format is read into a fresh instance and swapped in through its
                // setter, replacing the default object rather than mutating it.
                setNumber((AttrTooltipDataNumberFormat) reader.readXMLObject(new AttrTooltipDataNumberFormat()));
            } else if (ComparatorUtils.equals(tagName, "AttrTooltipDataMaxFormat")) {
                setMax((AttrTooltipDataMaxFormat) reader.readXMLObject(new AttrTooltipDataMaxFormat()));
            } else if (ComparatorUtils.equals(tagName, "AttrTooltipDataQ3Format")) {
                setQ3((AttrTooltipDataQ3Format) reader.readXMLObject(new AttrTooltipDataQ3Format()));
            } else if (ComparatorUtils.equals(tagName, "AttrTooltipDataMedianFormat")) {
                setMedian((AttrTooltipDataMedianFormat) reader.readXMLObject(new AttrTooltipDataMedianFormat()));
            } else if (ComparatorUtils.equals(tagName, "AttrTooltipDataQ1Format")) {
                setQ1((AttrTooltipDataQ1Format) reader.readXMLObject(new AttrTooltipDataQ1Format()));
            } else if (ComparatorUtils.equals(tagName, "AttrTooltipDataMinFormat")) {
                setMin((AttrTooltipDataMinFormat) reader.readXMLObject(new AttrTooltipDataMinFormat()));
            } else if (ComparatorUtils.equals(tagName, "AttrTooltipDataOutlierFormat")) {
                setOutlier((AttrTooltipDataOutlierFormat) reader.readXMLObject(new AttrTooltipDataOutlierFormat()));
            } else if (ComparatorUtils.equals(tagName, "richTextNumber")) {
                // Rich-text tags are read through GeneralXMLTools and cast to the field's type;
                // the tag names here must match those passed to writeXMLable in
                // writeRichTextFormat.
                richTextNumber = (AttrTooltipDataNumberFormat) GeneralXMLTools.readXMLable(reader);
            } else if (ComparatorUtils.equals(tagName, "richTextMax")) {
                richTextMax = (AttrTooltipDataMaxFormat) GeneralXMLTools.readXMLable(reader);
            } else if (ComparatorUtils.equals(tagName, "richTextQ3")) {
                richTextQ3 = (AttrTooltipDataQ3Format) GeneralXMLTools.readXMLable(reader);
            } else if (ComparatorUtils.equals(tagName, "richTextMedian")) {
                richTextMedian = (AttrTooltipDataMedianFormat) GeneralXMLTools.readXMLable(reader);
            } else if (ComparatorUtils.equals(tagName, "richTextQ1")) {
                richTextQ1 = (AttrTooltipDataQ1Format) GeneralXMLTools.readXMLable(reader);
            } else if (ComparatorUtils.equals(tagName, "richTextMin")) {
                richTextMin = (AttrTooltipDataMinFormat) GeneralXMLTools.readXMLable(reader);
            } else if (ComparatorUtils.equals(tagName, "richTextOutlier")) {
                richTextOutlier = (AttrTooltipDataOutlierFormat) GeneralXMLTools.readXMLable(reader);
            }
        }
    }

    @Override
    protected void writeRichTextFormat(XMLPrintWriter writer) {
        // A null rich-text field is skipped, so its tag is absent from the output and readXML
        // keeps the default instance for that field on reload.
        super.writeRichTextFormat(writer);
        if (richTextNumber != null) {
            GeneralXMLTools.writeXMLable(writer, richTextNumber, "richTextNumber");
        }
        if (richTextMax != null) {
            GeneralXMLTools.writeXMLable(writer, richTextMax, "richTextMax");
        }
        if (richTextQ3 != null) {
            GeneralXMLTools.writeXMLable(writer, richTextQ3, "richTextQ3");
        }
        if (richTextMedian != null) {
            GeneralXMLTools.writeXMLable(writer, richTextMedian, "richTextMedian");
        }
        if (richTextQ1 != null) {
            GeneralXMLTools.writeXMLable(writer, richTextQ1, "richTextQ1");
        }
        if (richTextMin != null) {
            GeneralXMLTools.writeXMLable(writer, richTextMin, "richTextMin");
        }
        if (richTextOutlier != null) {
            GeneralXMLTools.writeXMLable(writer, richTextOutlier, "richTextOutlier");
        }
    }

    @Override
    protected void writeFormat(XMLPrintWriter writer) {
        // DetailedAttr is always written, even in brief mode, so readXML restores the flag.
        // readXML recognises the common formats only by tags named after their classes, so these
        // writes round-trip only while each writeXML uses that tag.
        super.writeFormat(writer);

        writer.startTAG("DetailedAttr")
                .attr("isDetailed", isDetailed())
                .end();

        // All seven box formats are written regardless of detailed, so switching back to detailed
        // mode after a reload restores number and outlier as they were.
        number.writeXML(writer);
        max.writeXML(writer);
        q3.writeXML(writer);
        median.writeXML(writer);
        q1.writeXML(writer);
        min.writeXML(writer);
        outlier.writeXML(writer);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies field references, so every format is then replaced by its own clone;
        // without this the copy and the original would share and mutate the same format objects.
        // Each getter result is dereferenced, so a null format would make clone fail.
        AttrBoxTooltipContent attr = (AttrBoxTooltipContent) super.clone();

        attr.setDetailed(this.isDetailed());
        attr.setNumber((AttrTooltipDataNumberFormat) getNumber().clone());
        attr.setMax((AttrTooltipDataMaxFormat) getMax().clone());
        attr.setQ3((AttrTooltipDataQ3Format) getQ3().clone());
        attr.setMedian((AttrTooltipDataMedianFormat) getMedian().clone());
        attr.setQ1((AttrTooltipDataQ1Format) getQ1().clone());
        attr.setMin((AttrTooltipDataMinFormat) getMin().clone());
        attr.setOutlier((AttrTooltipDataOutlierFormat) getOutlier().clone());

        // The rich-text set is cloned separately from the common set, so editing the copy's
        // rich-text formats leaves the original untouched.
        attr.setRichTextNumber((AttrTooltipDataNumberFormat) getRichTextNumber().clone());
        attr.setRichTextMax((AttrTooltipDataMaxFormat) getRichTextMax().clone());
        attr.setRichTextQ3((AttrTooltipDataQ3Format) getRichTextQ3().clone());
        attr.setRichTextMedian((AttrTooltipDataMedianFormat) getRichTextMedian().clone());
        attr.setRichTextQ1((AttrTooltipDataQ1Format) getRichTextQ1().clone());
        attr.setRichTextMin((AttrTooltipDataMinFormat) getRichTextMin().clone());
        attr.setRichTextOutlier((AttrTooltipDataOutlierFormat) getRichTextOutlier().clone());
        return attr;
    }

    @Override
    public boolean equals(Object o) {
        // Equal only when the base class fields match, the other object is an
        // AttrBoxTooltipContent, the detailed flags match, and every common and rich-text format
        // compares equal through ComparatorUtils.equals. Number and outlier are compared even in
        // brief mode, where they are not shown.
        return super.equals(o)
                && o instanceof AttrBoxTooltipContent
                && ComparatorUtils.equals(((AttrBoxTooltipContent) o).isDetailed(), isDetailed())
                && ComparatorUtils.equals(((AttrBoxTooltipContent) o).getNumber(), getNumber())
                && ComparatorUtils.equals(((AttrBoxTooltipContent) o).getMax(), getMax())
                && ComparatorUtils.equals(((AttrBoxTooltipContent) o).getQ3(), getQ3())
                && ComparatorUtils.equals(((AttrBoxTooltipContent) o).getMedian(), getMedian())
                && ComparatorUtils.equals(((AttrBoxTooltipContent) o).getQ1(), getQ1())
                && ComparatorUtils.equals(((AttrBoxTooltipContent) o).getMin(), getMin())
                && ComparatorUtils.equals(((AttrBoxTooltipContent) o).getOutlier(), getOutlier())

                && ComparatorUtils.equals(((AttrBoxTooltipContent) o).getRichTextNumber(), getRichTextNumber())
                && ComparatorUtils.equals(((AttrBoxTooltipContent) o).getRichTextMax(), getRichTextMax())
                && ComparatorUtils.equals(((AttrBoxTooltipContent) o).getRichTextQ3(), getRichTextQ3())
                && ComparatorUtils.equals(((AttrBoxTooltipContent) o).getRichTextMedian(), getRichTextMedian())
                && ComparatorUtils.equals(((AttrBoxTooltipContent) o).getRichTextQ1(), getRichTextQ1())
                && ComparatorUtils.equals(((AttrBoxTooltipContent) o).getRichTextMin(), getRichTextMin())
                && ComparatorUtils.equals(((AttrBoxTooltipContent) o).getRichTextOutlier(), getRichTextOutlier())
                ;
    }
    @Override
    public String getBuryingPointLabelContent() {
        // For a common tooltip, returns a comma-joined list of the keys of enabled items;
        // otherwise returns the CUSTOM key. For example, with category and median enabled,
        // detailed true and only outlier enabled among the two extras, the result is CATEGORY,
        // DATA_MEDIAN and DATA_OUTLIER keys joined by commas, in that order.
        if (isCommon()) {
            StringBuilder labelContentBuilder = new StringBuilder();
            // 普通数据
            AttrTooltipFormat[] formats = new AttrTooltipFormat[]{
                    getCategoryFormat(),
                    getSeriesFormat(),
                    max,
                    q3,
                    median,
                    q1,
                    min
            };
            // 普通数据
            String[] keys = new String[]{
                    ConfigConstant.ContentText.CATEGORY.toString(),
                    ConfigConstant.ContentText.SERIES.toString(),
                    ConfigConstant.ContentText.DATA_MAX.toString(),
                    ConfigConstant.ContentText.DATA_Q3.toString(),
                    ConfigConstant.ContentText.DATA_MEDIAN.toString(),
                    ConfigConstant.ContentText.DATA_Q1.toString(),
                    ConfigConstant.ContentText.DATA_MIN.toString()
            };
            // formats[i] pairs with keys[i], so both arrays must keep the same length and order;
            // adding an entry to one without the other would misname items or overrun keys.
            int length = formats.length;
            for (int i = 0; i < length; i++) {
                if (formats[i] != null && formats[i].isEnable()) {
                    labelContentBuilder.append(keys[i]);
                    labelContentBuilder.append(",");
                }
            }
            // In brief mode number and outlier never contribute a key, matching the output methods
            // above.
            if (detailed) {
                if (number != null && number.isEnable()) {
                    labelContentBuilder.append(ConfigConstant.ContentText.DATA_NUMBER.toString());
                    labelContentBuilder.append(",");
                }
                if (outlier != null && outlier.isEnable()) {
                    labelContentBuilder.append(ConfigConstant.ContentText.DATA_OUTLIER.toString());
                    labelContentBuilder.append(",");
                }
            }
            // Drops the trailing comma left by the last appended key. When nothing is enabled the
            // builder stays empty and the method returns an empty string.
            if (labelContentBuilder.length() > 0) {
                labelContentBuilder.deleteCharAt(labelContentBuilder.length() - 1);
            }
            return labelContentBuilder.toString();
        }
        return ConfigConstant.ContentText.CUSTOM.toString();
    }
}
