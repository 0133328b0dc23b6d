/*
 * Names a line style and maps each style to the lower-case string stored for it, such as "dashed".
 */
package com.fr.plugin.chart.type;

/**
 * The type of a drawn line.
 */
public enum LineType {
    NONE("none"),
    SOLID("solid"),
    DASHED("dashed");

    private final String stringType;

    LineType(String stringType) {
        this.stringType = stringType;
    }

    public String getStringType() {
        return stringType;
    }
}
