/*
 * Stand-in for the changed iText copy (HTML-to-table layout with CSS borders) that the report
 * engine was built against; no served library has it. Only the members the program calls, handing
 * on to the real iText 2.1.7 classes in com.lowagie where they exist.
 */
package com.fr.third.v2.lowagie.text.html;

import java.awt.Color;

/**
 * One CSS border side: width in pixels, CSS style name and colour.
 */
public class Border {

    private float width;
    private String style;
    private Color color;

    public Border(float width, String style, Color color) {
        this.width = width;
        this.style = style;
        this.color = color;
    }

    public float getWidth() {
        return width;
    }

    public String getStyle() {
        return style;
    }

    public Color getColor() {
        return color;
    }
}
