package com.fr.report.core;

import com.fr.base.Style;
import com.fr.third.v2.lowagie.text.html.IndentAttribute;

import java.awt.Graphics2D;

/**
 * A block of laid-out HTML content, a paragraph or a table, that paints itself on a Graphics2D
 * and gives the part in a range back as HTML.
 */
public interface PdfBlock {

    /**
     * Paints the block with its top-left corner at the origin.
     *
     * @param style the style of the cell the block is in
     */
    void draw(Graphics2D g2, Style style) throws Exception;

    /**
     * Lays the block out; must run before its height is read.
     */
    void calculateHeight();

    float getHeight();

    /**
     * @return the space kept around the block
     */
    IndentAttribute getMargin();

    /**
     * @param heightOfPreviousPages height of the content shown on earlier pages
     * @param clipBottomPosition    bottom of the range shown
     * @return the part of the block in the range, as HTML
     */
    String toHtmlString(double heightOfPreviousPages, double clipBottomPosition);
}
