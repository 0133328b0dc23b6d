package com.fr.plugin.chart.custom.type;

/**
 * The kinds of plot a combined (custom) chart can hold.
 */
public enum CustomPlotType {
    COLUMN("column"), LINE("line"), AREA("area"), SCATTER("scatter"), BUBBLE("bubble"), PIE("pie");

    private final String type;

    CustomPlotType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * @return the plot type with the given name, COLUMN for an unknown one
     */
    public static CustomPlotType parse(String type) {
        for (CustomPlotType value : values()) {
            if (value.type.equals(type)) {
                return value;
            }
        }
        return COLUMN;
    }
}
