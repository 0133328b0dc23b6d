package com.fr.plugin.chart.type;

/**
 * The kind of a map: areas, points, lines, all three (custom) or a drill map of custom layers.
 */
public enum MapType {
    AREA("area"),
    POINT("point"),
    LINE("line"),
    CUSTOM("custom"),
    DRILL_CUSTOM("drillCustom");

    private final String stringType;

    MapType(String stringType) {
        this.stringType = stringType;
    }

    public String getStringType() {
        return stringType;
    }

    /**
     * @return the map type with the given name, AREA for an unknown one
     */
    public static MapType parse(String stringType) {
        for (MapType type : values()) {
            if (type.stringType.equals(stringType)) {
                return type;
            }
        }
        return AREA;
    }

    /**
     * @return the chart type name the browser draws maps of the type with
     */
    public static String getMapTypeName(MapType type) {
        return type.stringType + "Map";
    }
}
