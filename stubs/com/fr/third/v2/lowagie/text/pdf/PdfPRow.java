/*
 * Stand-in for the changed iText copy (HTML-to-table layout with CSS borders) that the report
 * engine was built against; no served library has it. Only the members the program calls, handing
 * on to the real iText 2.1.7 classes in com.lowagie where they exist.
 */
package com.fr.third.v2.lowagie.text.pdf;

/**
 * A table row whose cells are cells of this copy.
 */
public class PdfPRow extends com.lowagie.text.pdf.PdfPRow {

    private PdfPCell[] cells;
    float styleHeight;

    public PdfPRow(com.lowagie.text.pdf.PdfPRow row) {
        super(row);
        com.lowagie.text.pdf.PdfPCell[] source = super.getCells();
        cells = new PdfPCell[source.length];
        for (int i = 0; i < source.length; i++) {
            cells[i] = source[i] == null ? null : new PdfPCell(source[i]);
        }
    }

    @Override
    public PdfPCell[] getCells() {
        return cells;
    }

    /**
     * @return the CSS height of the row in pixels, 0 when none was given
     */
    public float getStyleHeight() {
        return styleHeight;
    }
}
