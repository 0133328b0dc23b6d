package com.fr.plugin.chart.map.data;

/**
 * One data row of a map: an area name (or, for point and line maps, a place with longitude and
 * latitude), for line maps also the end place, and the value. Coordinates are kept as read (numbers
 * or the text of a cell) and checked for being numbers where they are used. useAreaName says whether the place
 * is found by its area name rather than by its coordinates.
 */
public class MapAreaNameValue {

    private Object areaName;
    private Object longitude;
    private Object latitude;
    private Object endAreaName;
    private Object endLongitude;
    private Object endLatitude;
    private Object value;
    private boolean useAreaName;

    public MapAreaNameValue(Object areaName, Object longitude, Object latitude, Object value, boolean useAreaName) {
        this(areaName, longitude, latitude, null, null, null, value, useAreaName);
    }

    public MapAreaNameValue(Object areaName, Object longitude, Object latitude,
                            Object endAreaName, Object endLongitude, Object endLatitude,
                            Object value, boolean useAreaName) {
        this.areaName = areaName;
        this.longitude = longitude;
        this.latitude = latitude;
        this.endAreaName = endAreaName;
        this.endLongitude = endLongitude;
        this.endLatitude = endLatitude;
        this.value = value;
        this.useAreaName = useAreaName;
    }

    public Object getAreaName() {
        return areaName;
    }

    public Object getLongitude() {
        return longitude;
    }

    public Object getLatitude() {
        return latitude;
    }

    public Object getEndAreaName() {
        return endAreaName;
    }

    public Object getEndLongitude() {
        return endLongitude;
    }

    public Object getEndLatitude() {
        return endLatitude;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Replaces the value, as when the values of rows for the same place are summed up.
     */
    public void setValue(Object value) {
        this.value = value;
    }

    public boolean isUseAreaName() {
        return useAreaName;
    }
}
