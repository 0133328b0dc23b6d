/*
 * Holds the settings of one chart alert line: the formula giving its value, the line color, style
 * and alpha, the label text, font and position, and a name used for selection. The no-argument
 * constructor gives every field a default, and the formula constructor keeps those defaults.
 * readXML receives one child node at a time and fills fields by tag. writeXML emits an Attr
 * element for the scalar fields, followed by the color, line style and font elements, which is the
 * layout readXML expects. clone and equals cover the mutable attribute objects as well as the
 * scalar fields.
 */
package com.fr.chart.chartattr;

import com.fr.base.BaseFormula;
import com.fr.base.BaseXMLUtils;
import com.fr.base.chart.cross.FormulaProcessor;
import com.fr.chart.base.AttrColor;
import com.fr.chart.base.AttrLine;
import com.fr.chart.base.AttrLineStyle;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRFont;
import com.fr.general.Inter;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;

/**
 * 告警设置.
 */
public class ChartAlertValue implements XMLable {

    private static final long serialVersionUID = -4932357846358003761L;

    public static final String XML_TAG = "ChartAlertValue";
    //字体名称
    private static final String FONT_NAME = "Microsoft YaHei";

    /**
     * Passed to a FormulaProcessor by dealFormula, and written to XML only when not null.
     */
    private BaseFormula alertValueFormula;
    private AttrColor alertLineColor;
    private AttrLineStyle alertLineStyle;
    private float alertLineAlpha;
    private String alertContent;
    private FRFont alertFont;
    /**
     * Defaults to 4 here, but readXML falls back to 2 when the alertPosition attribute is missing.
     */
    private int alertPosition;
    private String alertNameInPaneSelect;

    public ChartAlertValue() {
        this.alertValueFormula = BaseFormula.createFormulaBuilder().build();
        this.alertLineColor = new AttrColor(Color.red);
        this.alertLineStyle = new AttrLineStyle(1);
        this.alertLineAlpha = 1.00F;
        // Localized default label; readXML uses the same key as its fallback when alertContent is
        // absent.
        this.alertContent = Inter.getLocText("Fine-Engine_Chart_Alert");
        this.alertFont = FRFont.getInstance(FONT_NAME, 0, 9.0F,
                Color.BLACK);
        this.alertPosition = 4;
        this.alertNameInPaneSelect = "";
    }

    /**
     * Chains to the no-argument constructor, so every other field keeps its default and only the
     * formula is replaced.
     */
    public ChartAlertValue(BaseFormula chartAlertValueFormula) {
        this();
        this.alertValueFormula = chartAlertValueFormula;
    }

    public void setAlertValueFormula(BaseFormula chartAlertValueFormula) {
        this.alertValueFormula = chartAlertValueFormula;
    }

    public BaseFormula getAlertValueFormula() {
        return this.alertValueFormula;
    }

    public void setAlertPosition(int position) {
        this.alertPosition = position;
    }

    public int getAlertPosition() {
        return this.alertPosition;
    }

    public void setAlertContent(String content) {
        this.alertContent = content;
    }

    public String getAlertContent() {
        return this.alertContent;
    }

    public void setLineColor(AttrColor attrColor) {
        this.alertLineColor = attrColor;
    }

    public AttrColor getLineColor() {
        return this.alertLineColor;
    }

    public void setLineStyle(AttrLineStyle attrLineStyle) {
        this.alertLineStyle = attrLineStyle;
    }

    public AttrLineStyle getLineStyle() {
        return this.alertLineStyle;
    }

    public void setAlertFont(FRFont alertFont) {
        this.alertFont = alertFont;
    }

    public FRFont getAlertFont() {
        return this.alertFont;
    }

    public void setAlertLineAlpha(float alpha) {
        this.alertLineAlpha = alpha;
    }

    public float getAlertLineAlpha() {
        return this.alertLineAlpha;
    }

    public void setAlertPaneSelectName(String paneSelectName) {
        this.alertNameInPaneSelect = paneSelectName;
    }

    public String getAlertPaneSelectName() {
        return this.alertNameInPaneSelect;
    }

    /**
     * Hands the formula to the processor so the caller can compute it or collect its dependencies;
     * a null formula is skipped.
     */
    public void dealFormula(FormulaProcessor op) {
        if (this.alertValueFormula != null) {
            op.dealWith(this.alertValueFormula);
        }
    }

    /**
     * Compares all eight fields: color, style, formula, name, content and font through
     * ComparatorUtils, and position and alpha with ==. Two alert values are equal only if every
     * setting matches.
     */
    public boolean equals(Object obj) {
        return (((obj instanceof ChartAlertValue)) && (ComparatorUtils.equals(((ChartAlertValue) obj).getLineColor(), this.alertLineColor)) && (ComparatorUtils.equals(((ChartAlertValue) obj).getLineStyle(), this.alertLineStyle)) && (ComparatorUtils.equals(((ChartAlertValue) obj).getAlertValueFormula(), this.alertValueFormula)) && (ComparatorUtils.equals(((ChartAlertValue) obj).getAlertPaneSelectName(), this.alertNameInPaneSelect)) && (((ChartAlertValue) obj).getAlertPosition() == this.alertPosition) && (ComparatorUtils.equals(((ChartAlertValue) obj).getAlertContent(), this.alertContent)) && (ComparatorUtils.equals(((ChartAlertValue) obj).getAlertFont(), this.alertFont)) && (((ChartAlertValue) obj).alertLineAlpha == this.alertLineAlpha));
    }

    public void readXML(XMLableReader reader) {
        // Only child nodes are handled; the element's own attributes carry nothing for this class.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("Attr")) {
                setAlertPaneSelectName(reader.getAttrAsString("name", ""));

                // The formula is rebuilt from the attribute text, including when the attribute is
                // missing.
                BaseFormula alertFormula = BaseFormula.createFormulaBuilder().build(reader.getAttrAsString("formula", ""));
                setAlertValueFormula(alertFormula);

                setAlertContent(reader.getAttrAsString("alertContent", Inter.getLocText("Fine-Engine_Chart_Alert")));
                setAlertPosition(reader.getAttrAsInt("alertPosition", 2));
                setAlertLineAlpha(reader.getAttrAsFloat("alertLineAlpha", 1.00F));

            } else if (tagName.equals("AttrLine")) {
                //是AttrLine就兼容读取
                AttrLine tempAttrLine = (AttrLine) reader.readXMLObject(new AttrLine());
                // Older layout: a single AttrLine child is split into the separate color and style
                // objects this class keeps, taken from its series line color and style.
                alertLineColor = new AttrColor(tempAttrLine.getSeriesLineColor());
                alertLineStyle = new AttrLineStyle(tempAttrLine.getSeriesLineStyle());
            } else if (tagName.equals("FRFont")) {
                setAlertFont(BaseXMLUtils.readFRFont(reader));
            } else if (tagName.equals("AttrColor")) {
                // Current layout: color and style arrive as their own elements and replace the
                // fields directly, without going through the setters.
                alertLineColor = ((AttrColor) reader.readXMLObject(new AttrColor()));
            } else if (tagName.equals("AttrLineStyle")) {
                alertLineStyle = ((AttrLineStyle) reader.readXMLObject(new AttrLineStyle()));
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // Nesting must match readXML: scalars go in Attr, then the AttrColor, AttrLineStyle and
        // FRFont children follow, each skipped when null.
        writer.startTAG("ChartAlertValue");
        writer.startTAG("Attr");
        writer.attr("name", this.alertNameInPaneSelect).attr("alertPosition", this.alertPosition).
                attr("alertLineAlpha", this.alertLineAlpha).
                attr("alertContent", this.alertContent);
        if (this.alertValueFormula != null) {
            writer.attr("formula", this.alertValueFormula.toString());
        }
        // Closes Attr before the child objects are written, so they become its siblings, not its
        // children.
        writer.end();
        if (getLineColor() != null) {
            getLineColor().writeXML(writer);
        }
        if (getLineStyle() != null) {
            getLineStyle().writeXML(writer);
        }
        if (this.alertFont != null) {
            BaseXMLUtils.writeFRFont(writer, this.alertFont);
        }
        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly. The formula, style, color and font are then
        // replaced by their own clones so that editing the copy does not change this object;
        // strings and primitives need no copying.
        ChartAlertValue alertLine = (ChartAlertValue) super.clone();
        if (this.alertValueFormula != null) {
            alertLine.setAlertValueFormula(this.alertValueFormula.clone());
        }
        if (getLineStyle() != null) {
            alertLine.setLineStyle((AttrLineStyle) getLineStyle().clone());
        }
        if (getLineColor() != null) {
            alertLine.setLineColor((AttrColor) getLineColor().clone());
        }
        if (this.alertFont != null) {
            alertLine.setAlertFont((FRFont) this.alertFont.clone());
        }
        return alertLine;
    }
}
