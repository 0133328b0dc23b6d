/*
 * Stand-in for the configuration framework's colour fill of a predefined style: the framework is
 * outside this program and can't be had. It holds the colours and their settings.
 */
package com.fr.config.predefined;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The fill colours of a chart: a colour list, a style number, a named fill and whether the
 * colours are the user's own.
 */
public class ColorFillStyle implements Cloneable {

    private List<Color> colorList = new ArrayList<Color>();

    private int colorStyle;

    /**
     * The name of the predefined style the colours come from; "" when they are the fill's own, as
     * a fill read back without a name has it.
     */
    private String fillStyleName = "";

    private boolean customFillStyle;

    public List<Color> getColorList() {
        return colorList;
    }

    public void setColorList(List<Color> colorList) {
        this.colorList = colorList;
    }

    public int getColorStyle() {
        return colorStyle;
    }

    public void setColorStyle(int colorStyle) {
        this.colorStyle = colorStyle;
    }

    public String getFillStyleName() {
        return fillStyleName;
    }

    public void setFillStyleName(String fillStyleName) {
        this.fillStyleName = fillStyleName;
    }

    public boolean isCustomFillStyle() {
        return customFillStyle;
    }

    public void setCustomFillStyle(boolean customFillStyle) {
        this.customFillStyle = customFillStyle;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ColorFillStyle)) {
            return false;
        }
        ColorFillStyle other = (ColorFillStyle) obj;
        return colorStyle == other.colorStyle
                && customFillStyle == other.customFillStyle
                && Objects.equals(fillStyleName, other.fillStyleName)
                && Objects.equals(colorList, other.colorList);
    }

    @Override
    public int hashCode() {
        return Objects.hash(colorList, colorStyle, fillStyleName, customFillStyle);
    }

    /**
     * @return a copy with a colour list of its own
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        ColorFillStyle copy = (ColorFillStyle) super.clone();
        copy.colorList = colorList == null ? null : new ArrayList<Color>(colorList);
        return copy;
    }
}
