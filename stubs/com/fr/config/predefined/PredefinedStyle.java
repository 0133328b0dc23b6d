/*
 * Stand-in for the configuration framework's predefined style: the framework, where the server's
 * named styles are set up, is outside this program and can't be had.
 */
package com.fr.config.predefined;

/**
 * A named style of the server: colours, chart fonts and light or dark mode.
 */
public class PredefinedStyle {

    private final String styleName;

    private final boolean lightMode;

    private final PredefinedColorStyle predefinedColorStyle;

    private final PredefinedChartStyle predefinedChartStyle;

    public PredefinedStyle(String styleName, boolean lightMode, PredefinedColorStyle predefinedColorStyle,
                           PredefinedChartStyle predefinedChartStyle) {
        this.styleName = styleName;
        this.lightMode = lightMode;
        this.predefinedColorStyle = predefinedColorStyle;
        this.predefinedChartStyle = predefinedChartStyle;
    }

    public String getStyleName() {
        return styleName;
    }

    public boolean isLightMode() {
        return lightMode;
    }

    public PredefinedColorStyle getPredefinedColorStyle() {
        return predefinedColorStyle;
    }

    public PredefinedChartStyle getPredefinedChartStyle() {
        return predefinedChartStyle;
    }
}
