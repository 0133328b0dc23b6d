package com.fr.plugin.chart.type;

/**
 * The alignment of label and tooltip text.
 */
public enum TextAlign {
    LEFT, CENTER, RIGHT
}
