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

    /**
     * @return the chart type of the point series in the browser: "scatter" for common and image
     * markers, "bubble" for bubbles and "pointMap" for the default marker and anchors
     */
    public String getJSONString() {
        switch (this) {
            case COMMON:
            case IMAGE:
                return "scatter";
            case BUBBLE:
                return "bubble";
            default:
                return "pointMap";
        }
    }

    /**
     * The index written for older readers, which know the types before ANCHOR by their order.
     * An anchor is written as the default marker, the nearest they can show.
     *
     * @return the index
     */
    public int getCompatibleIndex() {
        return this == ANCHOR ? DEFAULT.ordinal() : ordinal();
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
