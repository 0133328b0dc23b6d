package com.fr.chart.base;

import java.awt.Color;

/**
 * Constants of charts: the names of point values in series conditions, the color that marks an
 * automatic font color, and the default series colors.
 */
public class ChartConstants {

    /**
     * Condition column names: the series name, the series index, the category, the value.
     */
    public static final String SERIES = "SERIES";
    public static final String SERIES_INDEX = "SERIES_INDEX";
    public static final String CATEGORY = "CATEGORY";
    public static final String VALUE = "VALUE";

    /**
     * A font with this color has its color chosen by the chart.
     */
    public static final Color AUTO_FONT_COLOR = new Color(0, 0, 0, 0);

    /**
     * The series colors used when a plot has no fill colors of its own.
     */
    public static final Color[] CHART_COLOR_ARRAY = {
            new Color(0x63, 0xB2, 0xEE), new Color(0x76, 0xDA, 0x91), new Color(0xF8, 0xCB, 0x7F),
            new Color(0xF8, 0x95, 0x88), new Color(0x7C, 0xD6, 0xCF), new Color(0x91, 0x92, 0xAB),
            new Color(0x78, 0x98, 0xE1), new Color(0xEF, 0xA6, 0x66), new Color(0xED, 0xDD, 0x86),
            new Color(0x99, 0x87, 0xCE)
    };

    private ChartConstants() {
    }
}
