/*
 * Checks that PageXmlOperator reads page XML into provider objects and writes it back without
 * loss. One test parses a fixed page, writes it to bytes, decodes them as UTF-8 and parses again,
 * then compares page attributes, column widths, row count and cells. The other writes an array of
 * single-page printables and reads it back from a stream. Cells are compared as string lists built
 * in iteration order, so a change in cell order also fails.
 */
package com.fr.page;

import com.fr.report.cell.CellElement;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class PageXmlOperatorTest {

    /**
     * 2 columns (100px, 50px) and 2 rows (20px each) at 96 dpi, one cell spanning both columns.
     */
    static final String PAGE_XML = "<PAGES><REPORTPAGE>"
            + "<PageAttr currentpagenumber=\"2\" totalpagenumber=\"5\" x=\"1\" y=\"0\" bsCurrentPageNumber=\"0\" bsTotalPageNumber=\"0\"/>"
            + "<ClippedPage><ClippedPageAttr offsetX=\"0\" offsetY=\"0\"/>"
            + "<ColumnWidth><W v=\"1905000\"/><W v=\"952500\"/></ColumnWidth>"
            + "<RowHeight><H v=\"381000\"/><H v=\"381000\"/></RowHeight>"
            + "<C c=\"0\" r=\"1\" cs=\"2\" rs=\"1\" s=\"-1\">Total</C>"
            + "</ClippedPage></REPORTPAGE></PAGES>";

    @Test
    void pageWrittenToXmlReadsBackEqual() {
        PageXmlOperator operator = new PageXmlOperator();
        ReportPageProvider page = operator.deXmlizable(PAGE_XML);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        operator.xmlizable(page, out, true);
        ReportPageProvider readBack = operator.deXmlizable(new String(out.toByteArray(), StandardCharsets.UTF_8));

        assertEquals(2, readBack.getCurrentPageNumber());
        assertEquals(5, readBack.getTotalPages());
        // getXY answers the x and y attributes of PageAttr, here 1 and 0.
        assertArrayEquals(new int[]{1, 0}, readBack.getXY());
        assertEquals(1, readBack.getPages().length);
        ClippedPageProvider clip = readBack.getPages()[0];
        assertEquals(page.getPages()[0].getColumnWidth(0), clip.getColumnWidth(0));
        assertEquals(page.getPages()[0].getColumnWidth(1), clip.getColumnWidth(1));
        assertEquals(2, clip.getRowCount());
        assertEquals(cells(page.getPages()[0]), cells(clip));
        // The single cell reads as column 0, row 1, spanning two columns and one row, with the
        // value Total.
        assertEquals("[0,1,2,1,Total]", cells(clip).get(0));
    }

    @Test
    void pageWithoutPaperSettingKeepsLaterPagesInPlace() {
        PaperSetting landscape = new PaperSetting();
        landscape.setOrientation(PaperSettingProvider.LANDSCAPE);
        // The middle page has no paper setting. Reading back must keep it at index 1 as null, so
        // the landscape setting stays with the third page instead of moving up.
        BaseSinglePagePrintable[] pages = {new SinglePagePrintable(new PaperSetting()), new SinglePagePrintable(null),
                new SinglePagePrintable(landscape)};
        PageXmlOperator operator = new PageXmlOperator();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        operator.xmlizable4SinglePage(pages, out);

        BaseSinglePagePrintable[] readBack = operator.deXmlizable4SinglePage(new ByteArrayInputStream(out.toByteArray()));

        assertEquals(3, readBack.length);
        assertEquals(0, readBack[0].getPaperSetting().getOrientation());
        assertNull(readBack[1].getPaperSetting());
        assertEquals(PaperSettingProvider.LANDSCAPE, readBack[2].getPaperSetting().getOrientation());
    }

    /**
     * Formats each cell as [column,row,columnSpan,rowSpan,value], so two lists are equal only with
     * the same cells in the same order.
     */
    private static List<String> cells(ClippedPageProvider clip) {
        List<String> cells = new ArrayList<String>();
        Iterator it = clip.cellIterator();
        while (it.hasNext()) {
            CellElement cell = (CellElement) it.next();
            cells.add("[" + cell.getColumn() + "," + cell.getRow() + "," + cell.getColumnSpan() + ","
                    + cell.getRowSpan() + "," + cell.getValue() + "]");
        }
        return cells;
    }
}
