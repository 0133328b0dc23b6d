/*
 * Parses HTML with HTMLWorker.parseToList and inspects the PdfPTable and List it returns, in the
 * element order of the source. The first case mixes HTML attributes with CSS to show which one
 * each TableProperties value follows and how a row shorter than the widest is filled out. The
 * second sets a total width before reading widths and heights, then reaches into cells and list
 * items to read their text through the text helper.
 */
package com.fr.third.v2.lowagie.text.html.simpleparser;

import com.fr.third.v2.lowagie.text.Element;
import com.fr.third.v2.lowagie.text.Paragraph;
import com.fr.third.v2.lowagie.text.pdf.PdfPCell;
import com.fr.third.v2.lowagie.text.pdf.PdfPRow;
import com.fr.third.v2.lowagie.text.pdf.PdfPTable;
import com.fr.third.v2.lowagie.text.pdf.TableProperties;
import org.junit.jupiter.api.Test;

import java.awt.Color;
import java.io.StringReader;
import java.util.Iterator;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * An HTML table in a cell, parsed as the PDF table drawing reads it: border, spacing, background,
 * layout from the table's attributes and CSS, height, width and background of its rows and cells.
 */
public class HTMLWorkerTest {

    @Test
    public void tableTakesItsBorderAndBackgroundFromItsHtml() throws Exception {
        String html = "<p>text</p><table border='1' cellspacing='2' cellpadding='3' bgcolor='#00ff00'"
                + " style='border:2px dashed #f00;table-layout:fixed;border-collapse:collapse'>"
                + "<tr style='height:30px'><td style='width:40px;background-color:#0000ff'>a</td><td>b</td></tr>"
                + "<tr><td>c</td></tr></table>";

        List elements = HTMLWorker.parseToList(new StringReader(html), new StyleSheet());

        // Index 1 because the leading paragraph is element 0.
        PdfPTable table = (PdfPTable) elements.get(1);
        TableProperties properties = table.getTableProperties();
        // Width and colour come from the CSS border shorthand, 2px and #f00, although the border
        // attribute says 1.
        assertEquals(2, properties.getBorderStyle().getBorderWidth(), 0);
        assertEquals(Color.RED, properties.getBorderStyle().getBorderColor());
        assertEquals(2, properties.getCellspacing(), 0);
        assertEquals(3, properties.getCellpadding(), 0);
        // The bgcolor attribute is kept as a background-color entry holding the hex text as
        // written.
        assertEquals("#00ff00", properties.getBackground().get("background-color"));
        assertEquals("fixed", properties.getLayout());
        assertTrue(properties.isCollapse());

        assertEquals(2, table.getRows().size());
        PdfPRow first = (PdfPRow) table.getRows().get(0);
        assertEquals(30, first.getStyleHeight(), 0);
        assertEquals(40, first.getCells()[0].getStyleWidth(), 0);
        assertEquals("#0000ff", first.getCells()[0].getBackground().get("background-color"));
        // A cell without a background style has a null background, not the table's bgcolor.
        assertNull(first.getCells()[1].getBackground());
        PdfPRow second = (PdfPRow) table.getRows().get(1);
        // The second row has one td, so its second slot is filled with a cell marked invalid to
        // keep the row two columns wide.
        assertFalse(second.getCells()[0].isInvalid());
        assertTrue(second.getCells()[1].isInvalid());
    }

    /**
     * As the PDF table drawing uses it: with the table's width set, its cells share that width,
     * its rows make up its height, and the text of a cell's paragraph and a list's items come as
     * elements of this copy.
     */
    @Test
    public void tableLaysOutItsCellsAndHandsOnTheirContent() throws Exception {
        String html = "<table><tr><td>left</td><td><p>right</p></td></tr><tr><td>a<br>b</td></tr></table>"
                + "<ul><li>item</li></ul>";

        List elements = HTMLWorker.parseToList(new StringReader(html), new StyleSheet());

        PdfPTable table = (PdfPTable) elements.get(0);
        // The total width is set before cell widths are read; the two cells then split the 300
        // between them.
        table.setTotalWidth(300);
        PdfPCell[] cells = ((PdfPRow) table.getRows().get(0)).getCells();
        assertEquals(300, cells[0].getWidth() + cells[1].getWidth(), 0.01);
        // The two rows' getMaxHeights added together have to equal getTotalHeight, within 0.01.
        float heights = ((PdfPRow) table.getRows().get(0)).getMaxHeights() + ((PdfPRow) table.getRows().get(1)).getMaxHeights();
        assertEquals(table.getTotalHeight(), heights, 0.01);
        // The p in the second cell becomes the first composite element of that cell's column,
        // which is why text can read it as a paragraph.
        assertEquals("right", text((Element) cells[1].getColumn().getCompositeElements().get(0)));
        // The ul comes after the table as element 1, a List whose first item holds "item".
        assertEquals("item", text((Element) ((com.fr.third.v2.lowagie.text.List) elements.get(1)).getList().get(0)));
    }

    /**
     * Walks the paragraph's child elements and joins the content of each one's chunks, trimming
     * surrounding whitespace; the argument has to be a Paragraph or the cast fails.
     */
    private static String text(Element paragraph) {
        StringBuilder text = new StringBuilder();
        for (Iterator<Element> it = ((Paragraph) paragraph).iterator(); it.hasNext(); ) {
            for (Object chunk : it.next().getChunks()) {
                text.append(((com.lowagie.text.Chunk) chunk).getContent());
            }
        }
        return text.toString().trim();
    }
}
