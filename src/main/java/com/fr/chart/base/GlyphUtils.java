package com.fr.chart.base;

import java.awt.Graphics;
import java.awt.geom.Dimension2D;

/**
 * TODO-DOC
 */
public class GlyphUtils {
    private GlyphUtils() {
    }

    public static Dimension2D calculateTextDimensionWithNoRotation(String s, TextAttr textAttr, int i) {
        // H3-PLACEHOLDER
        return null;
    }

    public static void drawStrings(Graphics graphics, String s, TextAttr textAttr, Double doubleValue, int i) {
        // H3-PLACEHOLDER
    }
}
