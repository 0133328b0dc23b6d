package com.fr.plugin.chart.type;

/**
 * The gradient of a series fill: none, chosen by the chart, or between two custom colors.
 */
public enum GradientType {
    NONE("none"), AUTO("auto"), CUSTOM("custom");

    private final String stringValue;

    GradientType(String stringValue) {
        this.stringValue = stringValue;
    }

    public String getStringValue() {
        return stringValue;
    }
}
