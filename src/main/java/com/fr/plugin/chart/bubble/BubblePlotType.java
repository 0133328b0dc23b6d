package com.fr.plugin.chart.bubble;

/**
 * The kinds of bubble chart: bubbles placed by x and y, or bubbles packed together by a force
 * layout. The order gives the detail type of the plot.
 */
public enum BubblePlotType {

    /**
     * Bubbles at their x and y values, sized by their size values.
     */
    NORMAL,

    /**
     * Bubbles sized by their values and packed together without axes.
     */
    FORCE
}
