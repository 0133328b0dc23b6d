/*
 * Stand-in for the changed iText copy (HTML-to-table layout with CSS borders) that the report
 * engine was built against; no served library has it. Only the members the program calls, handing
 * on to the real iText 2.1.7 classes in com.lowagie where they exist.
 */
package com.fr.third.v2.lowagie.text.pdf;

import com.fr.Container;

import java.util.Map;

/**
 * A table cell that carries, besides iText's cell, the laid-out content the report engine made
 * from it and its CSS background and width.
 */
public class PdfPCell extends com.lowagie.text.pdf.PdfPCell {

    private Container container;
    Map<String, String> background;
    float styleWidth;
    boolean invalid;

    public PdfPCell(com.lowagie.text.pdf.PdfPCell cell) {
        super(cell);
        setColumn(new ColumnText(super.getColumn()));
    }

    @Override
    public ColumnText getColumn() {
        return (ColumnText) super.getColumn();
    }

    /**
     * Puts the laid-out content into the cell.
     *
     * @param container content
     */
    public void addContent(Container container) {
        this.container = container;
    }

    public Container getContainer() {
        return container;
    }

    public Map<String, String> getBackground() {
        return background;
    }

    public float getStyleWidth() {
        return styleWidth;
    }

    /**
     * @return whether the cell only fills a place (no border, no background)
     */
    public boolean isInvalid() {
        return invalid;
    }
}
