/*
 * Stand-in for the changed iText copy (HTML-to-table layout with CSS borders) that the report
 * engine was built against; no served library has it. Only the members the program calls, handing
 * on to the real iText 2.1.7 classes in com.lowagie where they exist.
 */
package com.fr.third.v2.lowagie.text;

/**
 * An element of the changed iText copy; the element type codes are those of iText.
 */
public interface Element extends com.lowagie.text.Element {
}
