/*
 * Lists the marker shapes, each tied to the type string used to store it. parse maps a stored
 * string back to its constant and returns MARKER_NULL when nothing matches.
 */
package com.fr.plugin.chart.marker.type;

import com.fr.general.ComparatorUtils;

/**
 * 数据点类型
 */
public enum MarkerType {
    /**
     * 自动匹配数据点类型
     */
    MARKER_AUTO("AutoMarker"),

    /**
     * 没有数据点
     */
    MARKER_NULL("NullMarker"),

    /**
     * 圆形(实心)
     */
    MARKER_CIRCLE("RoundFilledMarker"),

    /**
     * 矩形(实心)
     */
    MARKER_SQUARE("SquareFilledMarker"),

    /**
     * 菱形(实心)
     */
    MARKER_DIAMOND("DiamondFilledMarker"),

    /**
     * 三角形(实心)
     */
    MARKER_TRIANGLE("TriangleFilledMarker"),

    /**
     * 圆形(空心)
     */
    MARKER_CIRCLE_HOLLOW("RoundMarker"),

    /**
     * 矩形(空心)
     */
    MARKER_SQUARE_HOLLOW("SquareMarker"),

    /**
     * 菱形(空心)
     */
    MARKER_DIAMOND_HOLLOW("DiamondMarker"),

    /**
     * 三角形(空心)
     */
    MARKER_TRIANGLE_HOLLOW("TriangleMarker"),

    /**
     * 星形(实心)
     */
    MARKER_STAR("StarFilledMarker"),

    MARKER_RECTANGULAR("RectangularMarker"),

    MARKER_DIALOG("DialogMarker"),

    MARKER_PARALLELOGRAM("ParallelogramMarker"),

    MARKER_ELLIPSE("EllipseMarker"),

    MARKER_LINE_TRIANGLE("LineTriangleMarker");

    /**
     * A lazily filled cache of values(), which returns a new array on each call, so parse avoids a
     * copy every time it runs.
     */
    private static MarkerType[] types;

    String type;

    private MarkerType(String type) {
        this.type = type;
    }

    public String getType() {
        return this.type;
    }

    private static MarkerType[] getTypes() {
        if (types == null) {
            types = values();
        }
        return types;
    }

    /**
     * This is a linear scan by exact string match. For example, "RoundMarker" gives
     * MARKER_CIRCLE_HOLLOW, and an unknown string gives MARKER_NULL rather than null.
     */
    public static MarkerType parse(String type) {
        MarkerType[] markerTypes = getTypes();
        for (MarkerType m : markerTypes) {
            if (ComparatorUtils.equals(m.getType(), type)) {
                return m;
            }
        }
        return MARKER_NULL;
    }
}
