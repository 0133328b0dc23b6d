/*
 * Holds the settings of a data sheet (a table of values drawn under a chart): visibility, text
 * attributes with font, an optional number format, and border colour and style inherited from
 * GeneralInfo. readXML and writeXML save and load these settings. createDataSheetGlyph asks the
 * plot to build the drawable sheet only when it is visible. The settings also feed a JSON style
 * config and a DataTableConfig.
 */
package com.fr.chart.chartglyph;

import com.fr.base.BaseXMLUtils;
import com.fr.base.FRContext;
import com.fr.chart.base.ChartBaseUtils;
import com.fr.chart.base.TextAttr;
import com.fr.chartx.config.info.DataTableConfig;
import com.fr.chartx.config.info.content.FontContent;
import com.fr.general.ComparatorUtils;
import com.fr.general.DefaultValues;
import com.fr.general.FRFont;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.ToJSONUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;
import java.text.Format;

public class DataSheet extends GeneralInfo implements XMLable {

    private static final long serialVersionUID = 8831393759200874462L;

    /**
     * XML标签
     */
    public static final String XML_TAG = "DataSheet";
    //显示data sheet
    private boolean isVisible = false;
    private TextAttr textAttr;
    private Format format;

    /**
     * Starts hidden, with the context's default font, a black border and border style 1, so a new
     * sheet already has a visible border once it is shown.
     */
    public DataSheet() {
        this.isVisible = false;
        this.textAttr = new TextAttr();
        this.format = null;

        DefaultValues dv = FRContext.getDefaultValues();
        FRFont font = dv.getFRFont();
        textAttr.setFRFont(font);

        this.setBorderColor(Color.black);
        this.setBorderStyle(1);
    }

    /**
     * 设置是否显DataSheet
     */
    public void setVisible(boolean vis) {
        this.isVisible = vis;
    }

    /**
     * 是否显DataSheet
     */
    public boolean isVisible() {
        return this.isVisible;
    }

    public void setFont(FRFont font) {
        this.textAttr.setFRFont(font);
    }

    public FRFont getFont() {
        return this.textAttr.getFRFont();
    }

    public void setFormat(Format format) {
        this.format = format;
    }

    public Format getFormat() {
        return this.format;
    }

    public TextAttr getTextAttr() {
        return this.textAttr;
    }

    public void setTextAttr(TextAttr appearance) {
        this.textAttr = appearance;
    }

    /**
     * Returns null when the sheet is hidden, so callers must handle a missing glyph; otherwise the
     * plot builds the glyph from these settings and the legend items.
     */
    public DataSheetGlyph createDataSheetGlyph(PlotGlyph plot, LegendItem[] items) {
        if (isVisible) {
            return plot.createDataSheetGlyph(this, items);
        }
        return null;
    }

    /**
     * 读取XML
     *
     * @param reader 读取XML的reader
     */
    public void readXML(XMLableReader reader) {
        // Called once per XML node; the superclass reads the shared border settings first, then
        // only the three child tags below are handled, and any other tag is ignored here.
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("Attr".equals(tagName)) {
                setVisible(reader.getAttrAsBoolean("isVisible", false));
                this.textAttr.readAttr(reader);
            } else if (BaseXMLUtils.isFRFontTagName(tagName)) {
                setFont(BaseXMLUtils.readFRFont(reader));
            } else if (ComparatorUtils.equals(tagName, "Format")) {
                setFormat(BaseXMLUtils.readFormat(reader));
            }
        }
    }

    /**
     * 写入XML
     *
     * @param writer 写XML的writer
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);

        super.writeXML(writer);

        writer.startTAG("Attr").attr("isVisible", this.isVisible());
        this.textAttr.writeAttr(writer);
        writer.end();

        // The font is written after the Attr element, so on reading the FRFont tag sets the font
        // again after the text attributes.
        if (getFont() != null) {
            BaseXMLUtils.writeFRFont(writer, getFont());
        }
        if (getFormat() != null) {
            BaseXMLUtils.writeFormat(writer, getFormat());
        }

        writer.end();
    }

    public boolean equals(Object o) {
        return o instanceof DataSheet
                && super.equals(o)
                && ((DataSheet) o).isVisible == this.isVisible
                && ComparatorUtils.equals(((DataSheet) o).textAttr, this.textAttr)
                && ComparatorUtils.equals(((DataSheet) o).format, this.format);
    }

    /**
     * The clone gets its own copy of the text attributes but shares the same Format instance.
     */
    public Object clone() throws CloneNotSupportedException {
        DataSheet ds = (DataSheet) super.clone();
        ds.setTextAttr((TextAttr) this.textAttr.clone());
        ds.setFormat(this.format);

        return ds;
    }

    public JSONObject createAttributeConfig() {
        JSONObject formatConfig = JSONObject.create();
        formatConfig.put("formatter", ToJSONUtils.getContentFormatFunction(this.getFormat()));
        formatConfig.put("style", ChartBaseUtils.getCSSFontJSONWithFont(getFont()));
        formatConfig.put("borderWidth", ToJSONUtils.getAxisLineStyle(this.getBorderStyle()));
        formatConfig.put("borderColor", ToJSONUtils.getStringColor(this.getBorderColor()));

        return formatConfig;
    }

    /**
     * Encodes the settings as string codes: visibility "1" or "0"; border "0" when the border
     * style is 0, "1" when there is no border colour, and otherwise the colour as a hex string.
     * Font details are filled in before the border checks, so they are kept even when one of the
     * early returns is taken.
     */
    public DataTableConfig getBuryingPointDataTableConfig() {
        DataTableConfig conf = new DataTableConfig();
        if (isVisible()) {
            conf.setDataTableVisible("1");
            FRFont font = this.getFont();
            if (font != null) {
                FontContent fc = new FontContent();
                fc.setFontType(font.getName());
                fc.setFontSize(String.valueOf(font.getSize()));
                fc.setFontColor(TextAttr.colorToHex16String(font.getForeground()));
                conf.setFont(fc);
            }

            if (this.getBorderStyle() == 0){
                conf.setDataTableBorderLineColor("0");
                return conf;
            }else if (this.getBorderColor() == null){
                conf.setDataTableBorderLineColor("1");
                return conf;
            }
            conf.setDataTableBorderLineColor(TextAttr.colorToHex16String(this.getBorderColor()));
        }else {
            conf.setDataTableVisible("0");
        }
        return conf;
    }
}
