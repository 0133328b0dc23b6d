package com.fr.plugin.chart.type;

/**
 * The form of a range legend: ordinary (one entry per series), gradual (a color scale) or
 * sections.
 */
public enum LegendType {
    ORDINARY, GRADUAL, CUSTOM
}
