/*
 * Stand-in for the changed iText copy (HTML-to-table layout with CSS borders) that the report
 * engine was built against; no served library has it. Only the members the program calls, handing
 * on to the real iText 2.1.7 classes in com.lowagie where they exist.
 */
package com.fr.third.v2.lowagie.text.pdf;

import java.awt.Color;
import java.util.Map;

/**
 * The HTML attributes of a table: border, spacing, padding, background (CSS map), layout and
 * border collapsing.
 */
public class TableProperties {

    private BorderStyle borderStyle = new BorderStyle(0, Color.BLACK);
    float cellspacing;
    float cellpadding;
    Map<String, String> background;
    String layout;
    boolean collapse;

    public BorderStyle getBorderStyle() {
        return borderStyle;
    }

    public void setBorderStyle(BorderStyle borderStyle) {
        this.borderStyle = borderStyle;
    }

    public float getCellspacing() {
        return cellspacing;
    }

    public float getCellpadding() {
        return cellpadding;
    }

    public Map<String, String> getBackground() {
        return background;
    }

    public String getLayout() {
        return layout;
    }

    public boolean isCollapse() {
        return collapse;
    }

    /**
     * @return the table attributes as HTML, each followed by a space
     */
    public String toHtmlString() {
        return "border='" + borderStyle.getBorderWidth() + "' cellspacing='" + cellspacing
                + "' cellpadding='" + cellpadding + "' ";
    }
}
