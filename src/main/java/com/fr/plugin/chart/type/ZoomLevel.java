package com.fr.plugin.chart.type;

/**
 * The zoom level a map opens at: automatic, or a fixed level from 0 to 18. Files store its
 * index.
 */
public enum ZoomLevel {
    AUTO("auto"), ZERO(0), ONE(1), TWO(2), THREE(3), FOUR(4), FIVE(5), SIX(6), SEVEN(7), EIGHT(8), NINE(9),
    TEN(10), ELEVEN(11), TWELVE(12), THIRTEEN(13), FOURTEEN(14), FIFTEEN(15), SIXTEEN(16), SEVENTEEN(17), EIGHTEEN(18);

    private final Object level;

    ZoomLevel(Object level) {
        this.level = level;
    }

    /**
     * @return "auto" or the level number
     */
    public Object getLevel() {
        return level;
    }

    /**
     * @return the zoom level of a stored index, AUTO for an unknown one
     */
    public static ZoomLevel parseInt(int index) {
        return index >= 0 && index < values().length ? values()[index] : AUTO;
    }
}
