package com.fr.chart.base;

import com.fr.config.predefined.PredefinedStyle;
import com.fr.general.ComparatorUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.io.Serializable;

/**
 * A chart attribute that can follow a predefined chart style: whether it does, the name of the
 * style, and which part of the style it takes (a font of the title, the legend, the labels ...).
 */
public abstract class ChartPreDefinition implements Cloneable, Serializable {

    /**
     * Which font of a predefined chart style this attribute follows.
     */
    public enum PredefinedType {
        TITLE_FONT, LEGEND_FONT, DATA_SHEET_FONT, AXIS_TITLE_FONT, AXIS_LABEL_FONT, LABEL_FONT
    }

    private boolean predefinedStyle;
    private String predefinedStyleName;
    private PredefinedType predefinedType = PredefinedType.LABEL_FONT;

    public PredefinedType getPreDefinedType() {
        return predefinedType;
    }

    public void setPredefinedType(PredefinedType predefinedType) {
        this.predefinedType = predefinedType;
    }

    /**
     * Takes over this attribute's part of the predefined style.
     */
    public abstract void updatePreDefinedStyle(PredefinedStyle predefinedStyle);

    /**
     * Reads the predefined-style attributes of the element the reader stands on.
     */
    public void readAttr(XMLableReader reader) {
        this.predefinedStyle = reader.getAttrAsBoolean("predefinedStyle", false);
        this.predefinedStyleName = reader.getAttrAsString("predefinedStyleName", null);
    }

    /**
     * Writes the predefined-style attributes into the element being written.
     */
    public void writeAttr(XMLPrintWriter writer) {
        writer.attr("predefinedStyle", predefinedStyle);
        if (predefinedStyleName != null) {
            writer.attr("predefinedStyleName", predefinedStyleName);
        }
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ChartPreDefinition
                && predefinedStyle == ((ChartPreDefinition) obj).predefinedStyle
                && ComparatorUtils.equals(predefinedStyleName, ((ChartPreDefinition) obj).predefinedStyleName);
    }

    @Override
    public int hashCode() {
        return predefinedStyleName == null ? 0 : predefinedStyleName.hashCode();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
