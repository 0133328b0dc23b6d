package com.fr.plugin.chart.type;

/**
 * The animation of line map lines: the default moving mark or a custom marker.
 */
public enum LineMapAnimationType {
    DEFAULT("default"),
    CUSTOM("custom");

    private final String stringType;

    LineMapAnimationType(String stringType) {
        this.stringType = stringType;
    }

    public String getStringType() {
        return stringType;
    }

    public static LineMapAnimationType parse(String stringType) {
        for (LineMapAnimationType type : values()) {
            if (type.stringType.equals(stringType)) {
                return type;
            }
        }
        return DEFAULT;
    }
}
