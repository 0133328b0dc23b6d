package com.fr.plugin.chart.range;

/**
 * A plot glyph whose colours can come from a range legend (values in bands or a gradient). The
 * legend asks it for the span of its values.
 */
public interface PlotGlyphWithRangeLegendProvider {

    /**
     * @param min the lowest value known so far
     * @param max the highest value known so far
     * @return {min, max} widened to hold the values the plot shows
     */
    double[] getRangeMinAndMaxValue(double min, double max);
}
