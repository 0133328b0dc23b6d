package com.fr.chart.base;

import com.fr.general.ComparatorUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;
import java.io.Serializable;

/**
 * A color that can follow the predefined chart style: when the flag is set the style's color is
 * used instead of the own one.
 */
public class ColorWithPreStyle implements Cloneable, Serializable {

    private Color color;
    private boolean predefinedStyle;

    public ColorWithPreStyle() {
    }

    public ColorWithPreStyle(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public boolean isPredefinedStyle() {
        return predefinedStyle;
    }

    public void setPredefinedStyle(boolean predefinedStyle) {
        this.predefinedStyle = predefinedStyle;
    }

    /**
     * Reads the flag from the attributes of the element the reader stands on.
     */
    public void readAttr(XMLableReader reader) {
        this.predefinedStyle = reader.getAttrAsBoolean("predefinedStyle", false);
    }

    /**
     * Writes the flag as an attribute of the element being written.
     */
    public void writeAttr(XMLPrintWriter writer) {
        writer.attr("predefinedStyle", predefinedStyle);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ColorWithPreStyle
                && ComparatorUtils.equals(color, ((ColorWithPreStyle) obj).color)
                && predefinedStyle == ((ColorWithPreStyle) obj).predefinedStyle;
    }

    @Override
    public int hashCode() {
        return color == null ? 0 : color.hashCode();
    }

    @Override
    public ColorWithPreStyle clone() throws CloneNotSupportedException {
        return (ColorWithPreStyle) super.clone();
    }
}
