package com.fr.chart.base;

/**
 * How the charts of a collection are switched on the page: with buttons or as a carousel.
 */
public enum AttrChangeType {
    BUTTON("button"), CAROUSEL("carousel");

    private final String type;

    AttrChangeType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * @return the change type with the given name, BUTTON for an unknown one
     */
    public static AttrChangeType parse(String type) {
        for (AttrChangeType value : values()) {
            if (value.type.equals(type)) {
                return value;
            }
        }
        return BUTTON;
    }
}
