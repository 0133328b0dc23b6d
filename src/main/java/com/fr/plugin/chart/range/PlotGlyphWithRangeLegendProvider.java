package com.fr.plugin.chart.range;

/**
 * TODO-DOC
 */
public interface PlotGlyphWithRangeLegendProvider {
}
