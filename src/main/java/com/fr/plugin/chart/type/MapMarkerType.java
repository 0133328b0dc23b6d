package com.fr.plugin.chart.type;

/**
 * The marker of map points: default, common shape, bubble, image or anchor. Older files stored its index.
 */
public enum MapMarkerType {
    DEFAULT("default"),
    COMMON("common"),
    BUBBLE("bubble"),
    IMAGE("image"),
    ANCHOR("anchor");

    private final String markerKey;

    MapMarkerType(String markerKey) {
        this.markerKey = markerKey;
    }

    public String getMarkerKey() {
        return markerKey;
    }

    public static MapMarkerType parseMarkerKey(String markerKey) {
        for (MapMarkerType type : values()) {
            if (type.markerKey.equals(markerKey)) {
                return type;
            }
        }
        return DEFAULT;
    }

    /**
     * @return the type of an index stored by older files
     */
    public static MapMarkerType parseOldOrdinal(int ordinal) {
        return ordinal >= 0 && ordinal < values().length ? values()[ordinal] : DEFAULT;
    }
}
