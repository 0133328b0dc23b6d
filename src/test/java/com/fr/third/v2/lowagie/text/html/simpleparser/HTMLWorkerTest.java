package com.fr.third.v2.lowagie.text.html.simpleparser;

import com.fr.third.v2.lowagie.text.pdf.PdfPRow;
import com.fr.third.v2.lowagie.text.pdf.PdfPTable;
import com.fr.third.v2.lowagie.text.pdf.TableProperties;
import org.junit.jupiter.api.Test;

import java.awt.Color;
import java.io.StringReader;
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

        PdfPTable table = (PdfPTable) elements.get(1);
        TableProperties properties = table.getTableProperties();
        assertEquals(2, properties.getBorderStyle().getBorderWidth(), 0);
        assertEquals(Color.RED, properties.getBorderStyle().getBorderColor());
        assertEquals(2, properties.getCellspacing(), 0);
        assertEquals(3, properties.getCellpadding(), 0);
        assertEquals("#00ff00", properties.getBackground().get("background-color"));
        assertEquals("fixed", properties.getLayout());
        assertTrue(properties.isCollapse());

        assertEquals(2, table.getRows().size());
        PdfPRow first = (PdfPRow) table.getRows().get(0);
        assertEquals(30, first.getStyleHeight(), 0);
        assertEquals(40, first.getCells()[0].getStyleWidth(), 0);
        assertEquals("#0000ff", first.getCells()[0].getBackground().get("background-color"));
        assertNull(first.getCells()[1].getBackground());
        PdfPRow second = (PdfPRow) table.getRows().get(1);
        assertFalse(second.getCells()[0].isInvalid());
        assertTrue(second.getCells()[1].isInvalid());
    }
}
