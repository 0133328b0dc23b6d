package com.fr.plugin.chart.map.data;

/**
 * One data row of a map: an area name (or, for point and line maps, a place with longitude and
 * latitude), for line maps also the end place, and the value. useAreaName says whether the place
 * is found by its area name rather than by its coordinates.
 */
public class MapAreaNameValue {

    private Object areaName;
    private Double longitude;
    private Double latitude;
    private Object endAreaName;
    private Double endLongitude;
    private Double endLatitude;
    private Object value;
    private boolean useAreaName;

    public MapAreaNameValue(Object areaName, Double longitude, Double latitude, Object value, boolean useAreaName) {
        this(areaName, longitude, latitude, null, null, null, value, useAreaName);
    }

    public MapAreaNameValue(Object areaName, Double longitude, Double latitude,
                            Object endAreaName, Double endLongitude, Double endLatitude,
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

    public Double getLongitude() {
        return longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Object getEndAreaName() {
        return endAreaName;
    }

    public Double getEndLongitude() {
        return endLongitude;
    }

    public Double getEndLatitude() {
        return endLatitude;
    }

    public Object getValue() {
        return value;
    }

    public boolean isUseAreaName() {
        return useAreaName;
    }
}
