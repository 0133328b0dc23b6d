/*
 * Builds report pages from page XML and exports them with WordExporter, WordTableExporter or a
 * WordExporter that fails on one cell, then searches the RTF text. It looks for cell text, cell
 * right edges in \cellx, and counts of \page and \row. page makes a grid of two columns by two
 * rows whose top row is one merged title cell, on paper exactly that size. rtf puts two such pages
 * into an ArrayPageSet. The last test instead exports a whole PageWorkBook after
 * ReportServiceStarter.start.
 */
package com.fr.io.exporter;

import com.fr.base.DynamicUnitList;
import com.fr.base.Margin;
import com.fr.base.PaperSize;
import com.fr.main.workbook.PageWorkBook;
import com.fr.page.ArrayPageSet;
import com.fr.page.ClippedPage;
import com.fr.page.PaperSetting;
import com.fr.page.ReportPage;
import com.fr.page.ReportPageProvider;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.DefaultPageCellElement;
import com.fr.report.core.actor.PageActorTest;
import com.fr.report.stable.ReportSettings;
import com.fr.report.worksheet.PageRWorkSheet;
import com.fr.stable.unit.FU;
import com.fr.stable.unit.UNIT;
import com.fr.stable.xml.XMLableReader;
import com.fr.web.core.ReportServiceStarter;
import com.lowagie.text.BadElementException;
import com.lowagie.text.Cell;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Word export of pages. The pages a result workbook makes come from the paging sheets, which carry
 * the licence check; these pages are the program's own page classes read back from page XML.
 */
class WordExporterTest {

    private static ReportPageProvider page(String title, String left, String right) throws Exception {
        // Each column is 120 px wide and each row 24 px high, turned into FU for the v attributes
        // of the page XML.
        long width = FU.valueOfPix(120, 96).toFU();
        long height = FU.valueOfPix(24, 96).toFU();
        // The title cell has cs=2, so it spans both columns of row 0, and the left and right texts
        // fill row 1.
        String xml = "<Page><ClippedPageAttr offsetX=\"0\" offsetY=\"0\"/>"
                + "<ColumnWidth><W v=\"" + width + "\"/><W v=\"" + width + "\"/></ColumnWidth>"
                + "<RowHeight><H v=\"" + height + "\"/><H v=\"" + height + "\"/></RowHeight>"
                + "<C c=\"0\" r=\"0\" cs=\"2\" rs=\"1\" s=\"-1\">" + title + "</C>"
                + "<C c=\"0\" r=\"1\" cs=\"1\" rs=\"1\" s=\"-1\">" + left + "</C>"
                + "<C c=\"1\" r=\"1\" cs=\"1\" rs=\"1\" s=\"-1\">" + right + "</C></Page>";
        ClippedPage.XMLClippedPage clipped = new ClippedPage.XMLClippedPage();
        XMLableReader.createXMLableReader(xml).readXMLObject(clipped);
        PageRWorkSheet sheet = new PageRWorkSheet();
        // a paper as large as the two columns and rows, with no margins
        PaperSetting paper = new PaperSetting();
        paper.setPaperSize(new PaperSize(FU.valueOfPix(240, 96), FU.valueOfPix(48, 96)));
        paper.setMargin(new Margin(UNIT.ZERO, UNIT.ZERO, UNIT.ZERO, UNIT.ZERO));
        ReportSettings settings = new ReportSettings();
        settings.setPaperSetting(paper);
        sheet.setReportSettings(settings);
        sheet.addCellElement(new DefaultPageCellElement(0, 0, title));
        ReportPage page = new ReportPage(sheet, 1, 0, 0);
        page.addClippedPage(clipped);
        return page;
    }

    private static String rtf(WordExporter exporter) throws Exception {
        ArrayPageSet pages = new ArrayPageSet(new ReportPageProvider[]{
                page("Quarterly sales", "Apples", "42.5"), page("Notes", "Pears", "7.25")}, false);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        exporter.export(out, pages);
        // ISO-8859-1 maps each byte to exactly one char, so RTF control words can be searched as
        // text whatever bytes surround them.
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static int count(String text, String part) {
        int n = 0;
        // The search restarts one char after each match, so overlapping matches are counted too.
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) {
            n++;
        }
        return n;
    }

    @Test
    void writesOneTablePerPage() throws Exception {
        String rtf = rtf(new WordExporter());
        assertTrue(rtf.startsWith("{\\rtf1"));
        for (String text : new String[]{"Quarterly sales", "Apples", "42.5", "Notes", "Pears", "7.25"}) {
            assertTrue(rtf.contains(text), text);
        }
        // the title spans both columns: its row has one cell as wide as both (2 x 1800 twips)
        int title = rtf.indexOf("Quarterly sales");
        // The last \cellx before the title gives its right edge. 120 px at 96 dpi is 1.25 in, or
        // 1800 twips at 1440 twips per inch, so two columns end at 3600.
        assertTrue(rtf.startsWith("\\cellx3600", rtf.lastIndexOf("\\cellx", title)));
        int apples = rtf.indexOf("Apples");
        // A \cellx1800 boundary after the title belongs to the second row, whose first cell is one
        // column wide.
        assertTrue(rtf.lastIndexOf("\\cellx1800", apples) > title);
        // Two pages give one page break between them and two rows each, four \row in all.
        assertEquals(1, count(rtf, "\\page"));
        assertEquals(4, count(rtf, "\\row"));
    }

    @Test
    void tableModeWritesAllPagesIntoOneTable() throws Exception {
        String rtf = rtf(new WordTableExporter());
        assertTrue(rtf.contains("Quarterly sales") && rtf.contains("Pears"));
        // Table mode writes no page breaks but still keeps all four rows, in page order.
        assertEquals(0, count(rtf, "\\page"));
        assertEquals(4, count(rtf, "\\row"));
        assertTrue(rtf.indexOf("Quarterly sales") < rtf.indexOf("Notes"));
    }

    @Test
    void aCellThatFailsToBuildLeavesTheOtherCellsOfItsPage() throws Exception {
        // Only the Apples cell throws BadElementException. The export must still finish and keep
        // the other five texts.
        String rtf = rtf(new WordExporter() {
            @Override
            protected Cell createCellFromCellElement(CellElement ele, DynamicUnitList columnWidth, DynamicUnitList rowHeight) throws Exception {
                if ("Apples".equals(ele.getValue())) {
                    throw new BadElementException("bad image");
                }
                return super.createCellFromCellElement(ele, columnWidth, rowHeight);
            }
        });
        assertFalse(rtf.contains("Apples"));
        for (String text : new String[]{"Quarterly sales", "42.5", "Notes", "Pears", "7.25"}) {
            assertTrue(rtf.contains(text), text);
        }
    }

    @Test
    void aNullPageEndsTheExportAfterThePagesBeforeIt() throws Exception {
        ArrayPageSet pages = new ArrayPageSet(new ReportPageProvider[]{
                page("Quarterly sales", "Apples", "42.5"), null, page("Notes", "Pears", "7.25")}, false);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new WordExporter().export(out, pages);

        String rtf = new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
        assertTrue(rtf.contains("Apples"));
        assertFalse(rtf.contains("Pears"));
    }

    @Test
    void aCalculatedBookIsWrittenPageByPage() throws Exception {
        // The report service is started before a whole workbook is exported, unlike the tests
        // above, which export prepared pages.
        ReportServiceStarter.start();
        PageWorkBook book = new PageWorkBook();
        // The asserts expect this sheet to page into four pages holding the texts A2, B4, C2, A7
        // and C7.
        book.addReport("Sheet1", PageActorTest.tallAndWideSheet());
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        new WordExporter().export(out, book);

        String rtf = new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
        for (String text : new String[]{"A2", "B4", "C2", "A7", "C7"}) {
            assertTrue(rtf.contains(text), text);
        }
        // four pages; the title (in column A) heads the first page and, repeated, the one under it
        assertEquals(3, count(rtf, "\\page"));
        assertEquals(2, count(rtf, "Title"));
    }
}
