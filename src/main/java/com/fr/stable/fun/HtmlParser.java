package com.fr.stable.fun;

import com.fr.base.Style;
import com.fr.stable.unit.UNIT;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * A plug-in that lays out and draws HTML cell content instead of the built-in layout.
 */
public interface HtmlParser {

    /**
     * @return the height the HTML takes in the width
     */
    UNIT getHtmlHeight(String html, UNIT width, Style style, int dpi);

    /**
     * Draws the HTML into the rectangle.
     */
    void paintHtml(Graphics2D g, String html, Rectangle clip, Style style, int dpi);

    /**
     * Cuts the HTML at a page break.
     *
     * @param pagePointY the y at which the page breaks
     * @param minPointY  the y down to which the content extends
     * @return the HTML of the part on the page
     */
    String clipHtml(String html, Rectangle clip, int pagePointY, int minPointY, Style style, int dpi);
}
