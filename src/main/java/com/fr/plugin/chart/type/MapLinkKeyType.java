package com.fr.plugin.chart.type;

/**
 * Which part of a map a hyperlink belongs to.
 */
public enum MapLinkKeyType {
    AREA("area"),
    POINT("point"),
    BUBBLE("bubble"),
    SCATTER("scatter"),
    LINE("line"),
    DRILL_TOOLS("drillTools");

    private final String stringType;

    MapLinkKeyType(String stringType) {
        this.stringType = stringType;
    }

    public String getStringType() {
        return stringType;
    }

    /**
     * @return the key with the given name, POINT for an unknown one
     */
    public static MapLinkKeyType parse(String stringType) {
        for (MapLinkKeyType type : values()) {
            if (type.stringType.equals(stringType)) {
                return type;
            }
        }
        return POINT;
    }
}
