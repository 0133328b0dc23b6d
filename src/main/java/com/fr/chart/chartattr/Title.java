/*
 * Holds a chart or axis title's text, either a BaseFormula or a plain value, together with whether
 * it is shown. writeXML emits a Title element with a visible attribute and an O child that carries
 * either the text or a formula attribute, and readXML takes the attribute and that child back.
 * Subclasses add their own attributes through writeTitleAttr.
 */
package com.fr.chart.chartattr;

import com.fr.base.BaseFormula;
import com.fr.base.Utils;
import com.fr.base.chart.cross.FormulaProcessor;
import com.fr.chart.chartglyph.RectangleGlyph;
import com.fr.general.ComparatorUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

/**
 * The title of a chart or an axis: its text (plain text or a formula) and whether it is shown.
 */
public class Title implements XMLable {

    public static final String XML_TAG = "Title";

    private Object textObject = "";
    private boolean titleVisible = true;

    public Title() {
    }

    public Object getTextObject() {
        return textObject;
    }

    public boolean isTitleVisible() {
        return titleVisible;
    }

    public void setTitleVisible(boolean titleVisible) {
        this.titleVisible = titleVisible;
    }

    /**
     * Hands a formula title to the processor.
     */
    public void dealFormula(FormulaProcessor processor) {
        // Only formula text goes to the processor, because plain text has nothing to calculate.
        if (textObject instanceof BaseFormula) {
            processor.dealWith(textObject);
        }
    }

    /**
     * @return the drawn title of an axis: its text centered in its bounds
     */
    public RectangleGlyph createGlyph4AxisTitle() {
        // The text is fixed when the glyph is made, so later changes to the title do not reach an
        // existing glyph.
        final String text = Utils.objectToString(textObject);
        return new RectangleGlyph() {
            @Override
            public void draw(Graphics g, int resolution) {
                Rectangle2D bounds = getBounds();
                FontMetrics metrics = g.getFontMetrics();
                g.setColor(Color.BLACK);
                // Centering uses the Graphics' current font. With the bounds' center at 50,30,
                // text 40 wide and ascent 10, the string starts at x 30 on baseline 35.
                g.drawString(text, (int) (bounds.getCenterX() - metrics.stringWidth(text) / 2.0),
                        (int) (bounds.getCenterY() + metrics.getAscent() / 2.0));
            }
        };
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            titleVisible = reader.getAttrAsBoolean("visible", true);
        } else if (reader.isChildNode() && "O".equals(reader.getTagName())) {
            String formula = reader.getAttrAsString("formula", null);
            // A formula attribute wins over the element text, and an O element with no text gives
            // the empty string, the same value a new title starts with.
            textObject = formula != null ? BaseFormula.createFormulaBuilder().build(formula)
                    : reader.getElementValue() == null ? "" : reader.getElementValue();
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        // Chart.readXML reads a Title element that carries a class attribute as that class and any
        // other into a plain Title, so only subclasses write the attribute.
        if (getClass() != Title.class) {
            writer.classAttr(getClass());
        }
        writer.attr("visible", titleVisible);
        writeTitleAttr(writer);
        if (textObject instanceof BaseFormula) {
            writer.startTAG("O").attr("formula", ((BaseFormula) textObject).getContent()).end();
        } else if (textObject != null) {
            writer.startTAG("O").textNode(Utils.objectToString(textObject)).end();
        }
        writer.end();
    }

    /**
     * Adds attributes of a subclass to the title element.
     */
    protected void writeTitleAttr(XMLPrintWriter writer) {
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Title && obj.getClass() == getClass()
                && titleVisible == ((Title) obj).titleVisible
                && ComparatorUtils.equals(textObject, ((Title) obj).textObject);
    }

    @Override
    public int hashCode() {
        return textObject == null ? 0 : textObject.hashCode();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        Title cloned = (Title) super.clone();
        // super.clone shares textObject, so a formula is cloned to give the copy its own, while
        // plain text stays shared.
        if (textObject instanceof BaseFormula) {
            cloned.textObject = ((BaseFormula) textObject).clone();
        }
        return cloned;
    }
}
