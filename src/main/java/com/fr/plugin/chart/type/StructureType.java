/*
 * Names the three layouts of a structure chart and maps each to and from its lower-case string.
 */
package com.fr.plugin.chart.type;

/**
 * The layout of a structure chart.
 */
public enum StructureType {
    VERTICAL("vertical"), HORIZONTAL("horizontal"), RADIAL("radial");

    private final String type;

    StructureType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * Unknown text and null both return VERTICAL because equals never matches them; for example
     * "radial" gives RADIAL, but "Radial" gives VERTICAL.
     */
    public static StructureType parse(String type) {
        for (StructureType value : values()) {
            if (value.type.equals(type)) {
                return value;
            }
        }
        return VERTICAL;
    }
}
