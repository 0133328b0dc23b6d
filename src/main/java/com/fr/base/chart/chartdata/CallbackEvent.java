package com.fr.base.chart.chartdata;

/**
 * Passed along when a chart is drawn as a picture, for a caller that wants to hear when the
 * drawing is done; the painters here draw at once.
 */
public interface CallbackEvent {
}
