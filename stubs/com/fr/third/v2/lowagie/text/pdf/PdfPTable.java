/*
 * Stand-in for the changed iText copy (HTML-to-table layout with CSS borders) that the report
 * engine was built against; no served library has it. Only the members the program calls, handing
 * on to the real iText 2.1.7 classes in com.lowagie where they exist.
 */
package com.fr.third.v2.lowagie.text.pdf;

import com.fr.third.v2.lowagie.text.Element;

import java.util.ArrayList;

/**
 * An HTML table: iText's table with the HTML table properties, whose rows are rows of this copy.
 */
public class PdfPTable extends com.lowagie.text.pdf.PdfPTable implements Element {

    private TableProperties tableProperties = new TableProperties();
    private ArrayList rows;

    public PdfPTable(com.lowagie.text.pdf.PdfPTable table) {
        super(table);
    }

    public TableProperties getTableProperties() {
        return tableProperties;
    }

    @Override
    public ArrayList getRows() {
        if (rows == null) {
            ArrayList source = super.getRows();
            rows = new ArrayList(source.size());
            for (Object row : source) {
                rows.add(new PdfPRow((com.lowagie.text.pdf.PdfPRow) row));
            }
        }
        return rows;
    }
}
