/*
 * Stand-in for the changed iText copy (HTML-to-table layout with CSS borders) that the report
 * engine was built against; no served library has it. Only the members the program calls, handing
 * on to the real iText 2.1.7 classes in com.lowagie where they exist.
 */
package com.fr.third.v2.lowagie.text.pdf;

import com.fr.third.v2.lowagie.text.Element;
import com.fr.third.v2.lowagie.text.html.Border;
import com.fr.third.v2.lowagie.text.html.CSSUtils;

import java.awt.Color;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * An HTML table: iText's table with the HTML table properties, whose rows are rows of this copy.
 */
public class PdfPTable extends com.lowagie.text.pdf.PdfPTable implements Element {

    private TableProperties tableProperties = new TableProperties();

    /**
     * A copy of the table whose rows, the ones iText lays out, are rows of this copy.
     */
    public PdfPTable(com.lowagie.text.pdf.PdfPTable table) {
        super(table);
        for (int i = 0; i < rows.size(); i++) {
            rows.set(i, new PdfPRow((com.lowagie.text.pdf.PdfPRow) rows.get(i)));
        }
    }

    /**
     * Takes the table's properties from its HTML: the attributes (with the inline CSS under
     * "style") of the table, of each row and of each cell in document order, where a null cell is
     * one added only to fill a short row.
     */
    public void readHtml(Map<String, String> table, List<Map<String, String>> rows, List<Map<String, String>> cells) {
        Map<String, String> css = CSSUtils.parseStyle(table.get("style"));
        Border border = CSSUtils.parseBorder(table.get("border"), css);
        tableProperties.setBorderStyle(new BorderStyle(border.getWidth(), border.getColor() == null ? Color.BLACK : border.getColor()));
        tableProperties.cellspacing = CSSUtils.parseLength(css.containsKey("border-spacing") ? css.get("border-spacing") : table.get("cellspacing"));
        tableProperties.cellpadding = CSSUtils.parseLength(table.get("cellpadding"));
        tableProperties.background = CSSUtils.parseBackground(table.get("bgcolor"), css);
        tableProperties.layout = css.get("table-layout");
        tableProperties.collapse = "collapse".equals(css.get("border-collapse"));
        Iterator<Map<String, String>> cellHtml = cells.iterator();
        for (int i = 0; i < getRows().size() && i < rows.size(); i++) {
            PdfPRow row = (PdfPRow) getRows().get(i);
            row.styleHeight = CSSUtils.parseLength(CSSUtils.parseStyle(rows.get(i).get("style")).get("height"));
            for (PdfPCell cell : row.getCells()) {
                if (cell != null && cellHtml.hasNext()) {
                    Map<String, String> html = cellHtml.next();
                    cell.invalid = html == null;
                    Map<String, String> cellCss = CSSUtils.parseStyle(html == null ? null : html.get("style"));
                    cell.styleWidth = CSSUtils.parseLength(cellCss.get("width"));
                    cell.background = CSSUtils.parseBackground(html == null ? null : html.get("bgcolor"), cellCss);
                }
            }
        }
    }

    public TableProperties getTableProperties() {
        return tableProperties;
    }
}
