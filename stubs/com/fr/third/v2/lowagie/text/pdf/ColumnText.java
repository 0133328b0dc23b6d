/*
 * Stand-in for the changed iText copy (HTML-to-table layout with CSS borders) that the report
 * engine was built against; no served library has it. Only the members the program calls, handing
 * on to the real iText 2.1.7 classes in com.lowagie where they exist.
 */
package com.fr.third.v2.lowagie.text.pdf;

import java.util.LinkedList;

/**
 * The text column of a table cell; exposes iText's composite elements.
 */
public class ColumnText extends com.lowagie.text.pdf.ColumnText {

    public ColumnText(com.lowagie.text.pdf.ColumnText column) {
        super(null);
        if (column != null) {
            setACopy(column);
        }
    }

    /**
     * @return the elements laid out in this column, or null for plain text
     */
    public LinkedList getCompositeElements() {
        return compositeElements;
    }
}
