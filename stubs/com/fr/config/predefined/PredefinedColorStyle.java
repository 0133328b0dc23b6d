/*
 * Stand-in for the configuration framework's colours of a predefined style: the framework is
 * outside this program and can't be had.
 */
package com.fr.config.predefined;

/**
 * The colours of a predefined style.
 */
public class PredefinedColorStyle {

    private final ColorFillStyle colorFillStyle;

    public PredefinedColorStyle(ColorFillStyle colorFillStyle) {
        this.colorFillStyle = colorFillStyle;
    }

    public ColorFillStyle getColorFillStyle() {
        return colorFillStyle;
    }
}
