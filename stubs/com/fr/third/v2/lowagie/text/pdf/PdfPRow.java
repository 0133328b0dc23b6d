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

    float styleHeight;

    /**
     * A copy of the row whose cells, the ones iText lays out, are cells of this copy.
     */
    public PdfPRow(com.lowagie.text.pdf.PdfPRow row) {
        super(row);
        PdfPCell[] copies = new PdfPCell[cells.length];
        for (int i = 0; i < cells.length; i++) {
            copies[i] = cells[i] == null ? null : new PdfPCell(cells[i]);
        }
        cells = copies;
    }

    @Override
    public PdfPCell[] getCells() {
        return (PdfPCell[]) cells;
    }

    /**
     * @return the CSS height of the row in pixels, 0 when none was given
     */
    public float getStyleHeight() {
        return styleHeight;
    }
}
