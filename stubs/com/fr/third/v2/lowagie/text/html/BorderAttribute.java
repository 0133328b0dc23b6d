/*
 * Stand-in for the changed iText copy (HTML-to-table layout with CSS borders) that the report
 * engine was built against; no served library has it. Only the members the program calls, handing
 * on to the real iText 2.1.7 classes in com.lowagie where they exist.
 */
package com.fr.third.v2.lowagie.text.html;

/**
 * The four CSS border sides of a block.
 */
public class BorderAttribute {

    private Border top;
    private Border right;
    private Border bottom;
    private Border left;

    public Border getTop() {
        return top;
    }

    public Border getRight() {
        return right;
    }

    public Border getBottom() {
        return bottom;
    }

    public Border getLeft() {
        return left;
    }
}
