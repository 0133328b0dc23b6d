/*
 * Holds the label settings for chart data series: label template text, a position code, a
 * guide-line flag, tooltip background and shared flags, a font, and value and percent formats.
 * readXML is called once for each child node of the AttrContents element and dispatches on the tag
 * name (Attr, TextAttr, Format or PercentFormat); writeXML writes that same structure. The class
 * produces three JSON shapes. toJSONObject is a plain dump of the fields. toVanJSONObject builds
 * label options with formatter functions, alignment and connector width. toTooltipJSONObject
 * starts from the Van options and overrides the style with fixed tooltip colors.
 */
package com.fr.chart.base;

import com.fr.base.BaseXMLUtils;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.ToJSONUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.text.Format;
import java.util.regex.Pattern;

/**
 * 这个用来设置是否显示文字及样式,显示在饼块上的文字是直接在图表块布局中的 有别于图例的内容
 */

public class AttrContents extends DataSeriesCondition {

    private static final long serialVersionUID = -1909328717512675726L;

    public static final String XML_TAG = "AttrContents";

    public static String RelineSeparation = "\n";
    private static final String Y_PARA = "${Y}";
    private static final String X_PARA = "${X}";
    protected static final String SIZE_PARA = "${SIZE}";

    /**
     * Null means there is no label text; writeXML then leaves out the seriesLabel attribute.
     */
    private String seriesLabel = null;
    /**
     * Position code, 1 by default. readXML forces it to 6 when the guide line is shown, and
     * toVanJSONObject treats 1 as 6.
     */
    private int position = 1;
    private boolean isShowGuidLine = false;
    private boolean isShowMutiSeries = false;
    private boolean isWhiteBackground = true;
    private TextAttr textAttr = null;
    private Format format = null;
    private Format percentFormat = null;

    public AttrContents() {
    }

    public AttrContents(String seriesLabel) {
        this.seriesLabel = seriesLabel;
    }

    public void setSeriesLabel(String seriesLabel) {
        this.seriesLabel = seriesLabel;
    }

    /**
     * 获得标签内容
     *
     * @return 返回标签内容
     */
    public String getSeriesLabel() {
        return this.seriesLabel;
    }

    /**
     * 设置位置
     *
     * @param pos 位置
     */
    public void setPosition(int pos) {
        this.position = pos;
    }

    /**
     * 返回位置
     *
     */
    public int getPosition() {
        return this.position;
    }

    public void setTextAttr(TextAttr textAttr) {
        this.textAttr = textAttr;
    }

    public TextAttr getTextAttr() {
        return this.textAttr;
    }

    public void setFormat(Format format) {
        this.format = format;
    }

    public Format getFormat() {
        return this.format;
    }

    public void setPercentFormat(Format v) {
        this.percentFormat = v;
    }

    public Format getPercentFormat() {
        return this.percentFormat;
    }

    /**
     * 设置是否显示参考线
     *
     * @param b 是否显示参考线
     */
    public void setShowGuidLine(boolean b) {
        this.isShowGuidLine = b;
    }

    /**
     * 返回是否显示参考线
     *
     * @return 显示则返回true
     */
    public boolean isShowGuidLine() {
        return this.isShowGuidLine;
    }

    /**
     * 是否显示多系列
     *
     * @return 返回是否显示多系列
     */
    public boolean isShowMutiSeries() {
        return this.isShowMutiSeries;
    }

    /**
     * 设置是否显示多系列
     *
     * @param bool 是否显示多系列
     */
    public void setShowMutiSeries(boolean bool) {
        this.isShowMutiSeries = bool;
    }

    /**
     * 返回背景颜色是否白色
     *
     * @return 是否是白色背景
     */
    public boolean isWhiteBackground() {
        return isWhiteBackground;
    }

    /**
     * 设置背景颜色是否白色
     *
     * @param isWhiteBackground 否是白色背景
     */
    public void setWhiteBackground(boolean isWhiteBackground) {
        this.isWhiteBackground = isWhiteBackground;
    }

    /**
     * 读取xml属性
     *
     * @param reader xml输入输出流
     */
    @Override
    public void readXML(XMLableReader reader) {
        // Each child element sets only its own fields, so a child that is missing from the XML
        // leaves the current value unchanged.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("Attr")) {
                isShowGuidLine = reader.getAttrAsBoolean("showLine", false);
                this.seriesLabel = reader.getAttrAsString("seriesLabel", null);
                // Removes every percent sign from the label: "${VALUE}%" becomes "${VALUE}".
                if (this.seriesLabel != null && this.seriesLabel.indexOf("%") != -1){
                    Pattern p = Pattern.compile("%");
                    this.seriesLabel = p.matcher(this.seriesLabel).replaceAll("");
                }
                position = reader.getAttrAsInt("position", 1);
                // When the guide line is shown, the position is set to 6 whatever was stored, so
                // showLine true always reads back as position 6.
                if (isShowGuidLine) {
                    position = 6;
                }
                isWhiteBackground = reader.getAttrAsBoolean("isWhiteBackground", true);
                isShowMutiSeries = reader.getAttrAsBoolean("isShowMutiSeries", false);
            } else if ("TextAttr".equals(tagName)) {
                this.setTextAttr((TextAttr) reader.readXMLObject(new TextAttr()));
            } else if ("Format".equals(tagName)){
                this.setFormat(BaseXMLUtils.readFormat(reader));
            } else if ("PercentFormat".equals(tagName)){
                // The PercentFormat element wraps a nested Format element; the anonymous reader
                // takes only that Format child.
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode() && "Format".equals(reader.getTagName())) {
                            setPercentFormat(BaseXMLUtils.readFormat(reader));
                        }
                    }
                });
            }
        }
    }

    /**
     * 输出xml属性
     *
     * @param writer xml输入输出流
     */
    @Override
    public void writeXML(XMLPrintWriter writer) {
        // Writes an Attr child with the flags, then an optional TextAttr, an optional Format, and
        // an optional PercentFormat that wraps a Format. This matches what readXML dispatches on.
        // Fields that are null are left out.
        writer.startTAG(XML_TAG);
            // The seriesLabel attribute is added after this chain and before end, while the Attr
            // tag is still open.
            writer.startTAG("Attr")
                    .attr("showLine", this.isShowGuidLine)
                    .attr("position", this.position)
                    .attr("isWhiteBackground", isWhiteBackground)
                    .attr("isShowMutiSeries", isShowMutiSeries);
                if (seriesLabel != null) {
                    writer.attr("seriesLabel", this.seriesLabel);
                }
            writer.end();
            if (this.textAttr != null){
                this.textAttr.writeXML(writer);
            }
            if (this.format != null){
                BaseXMLUtils.writeFormat(writer, format);
            }
            if (this.percentFormat != null){
                writer.startTAG("PercentFormat");
                BaseXMLUtils.writeFormat(writer, percentFormat);
                writer.end();
            }
        writer.end();
    }


    /**
     * 判断是否相等
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof AttrContents
                && ((AttrContents) o).isShowGuidLine == this.isShowGuidLine
                && this.position == ((AttrContents) o).position
                && this.isWhiteBackground == ((AttrContents) o).isWhiteBackground
                && this.isShowMutiSeries == ((AttrContents) o).isShowMutiSeries
                && ComparatorUtils.equals(((AttrContents) o).seriesLabel, this.seriesLabel)
                && ComparatorUtils.equals(((AttrContents) o).format, format)
                && ComparatorUtils.equals(((AttrContents) o).textAttr, textAttr)
                && ComparatorUtils.equals(((AttrContents) o).percentFormat, percentFormat);
    }

    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly. The two Format objects and the TextAttr are
        // replaced with clones when they are non-null; the label String is shared because it is
        // immutable.
        AttrContents ac = (AttrContents) super.clone();
        if (this.seriesLabel != null) {
            ac.setSeriesLabel(this.seriesLabel);
        }
        if (this.format != null){
            ac.format = (Format) this.format.clone();
        }
        if (this.textAttr != null){
            ac.textAttr = (TextAttr) this.textAttr.clone();
        }
        if (this.percentFormat != null) {
            ac.percentFormat = (Format) this.percentFormat.clone();
        }
        ac.isWhiteBackground = this.isWhiteBackground;
        return ac;
    }

    public JSONObject toVanJSONObject(Repository repository, String theme) throws JSONException {
        return toVanJSONObject(repository, theme, false);
    }

    public JSONObject toVanJSONObject(
            Repository repository,
            String theme,
            boolean useSeriesLabel
    ) throws JSONException {

        JSONObject options = JSONObject.create();
        JSONObject attr = JSONObject.create();

        // For tooltips, a label that contains "${VALUE}" gets the theme string appended to it;
        // otherwise the label is sent unchanged.
        if (useSeriesLabel) {
            String label = getSeriesLabel();

            if (StringUtils.contains(label, "${VALUE}")){
                label += theme;
            }

            attr.put("identifier", label);
        } else {
            attr.put("identifier", getSeriesLabel());
        }

        // The same value format is used for the value, X and Y formatters; only the percent format
        // differs.
        attr.put("valueFormat", ToJSONUtils.getFormatFunction(format));
        attr.put("XFormat", ToJSONUtils.getFormatFunction(format));
        attr.put("YFormat", ToJSONUtils.getFormatFunction(format));
        attr.put("percentFormat", ToJSONUtils.getFormatFunction(percentFormat));
        options.put("formatter", attr);

        // The style key is left out when there is no TextAttr.
        if (textAttr != null) {
            options.put("style", ChartBaseUtils.getCSSFontJSON(textAttr.getFRFont(), repository));
        }

        // Position 1 is treated as 6. The connector width is 1 only when the guide line is on and
        // the effective position is 6; for example, stored position 1 with the guide line on gives
        // p = 6 and a width of 1.
        int p = position == 1 ? 6 : position;
        options.put("align", ChartUtils.getPositionString(p));
        options.put("connectorWidth", isShowGuidLine() && p == 6 ? 1 : 0);
        // Labels are always sent as enabled.
        options.put("enabled", true);

        return options;
    }

    public JSONObject toTooltipJSONObject(Repository repository, String theme) throws JSONException {
        // Reuses the label options with the theme suffix applied, then replaces the style with a
        // fixed 12px font. A white background gives black text on white; otherwise white text on
        // black.
        JSONObject options = toVanJSONObject(repository, theme, true);
        options.put(
                "style",
                JSONObject.create()
                        .put("fontSize", "12px")
                        .put("fontFamily", "Microsoft YaHei")
                        .put("color", isWhiteBackground ? "black" : "white")
        );
        options.put("backgroundColor", isWhiteBackground ? "white" : "black");
        // The tooltip is shared across series when isShowMutiSeries is true.
        options.put("shared", isShowMutiSeries());

        return options;
    }

    @Override
    public JSONObject toJSONObject(Repository repository) throws JSONException {
        // Raw dump of the fields. The formats are converted with format2JS, and a null format or
        // TextAttr is left out.
        JSONObject jo = new JSONObject();
        jo.put("seriesLabel", this.seriesLabel);
        jo.put("isShowGuidLine", this.isShowGuidLine);
        jo.put("position", this.position);
        if (this.format != null) {
            jo.put("valueFormat", ChartBaseUtils.format2JS(this.format, repository));
        }
        if (this.textAttr != null) {
            jo.put("textAttr", this.textAttr.toJSONObject());
        }
        if (this.percentFormat != null) {
            jo.put("percentFormat", ChartBaseUtils.format2JS(this.percentFormat, repository));
        }
        jo.put("isWhiteBackground", isWhiteBackground);
        jo.put("isShowMutiSeries", isShowMutiSeries);
        return jo;
    }

    @Override
    public String getConditionType() {
        return XML_TAG;
    }
}
