/*
 * Tests the print offset taken from the server's print settings and how a set offset moves the
 * margins of print-preview pages. One test replaces the server's print settings, and each test
 * puts back the settings read when its instance was built. The second test builds a session on a
 * tall and wide sheet, checks page numbering, then sets an offset on the print context and
 * compares two ways of reaching the same page.
 */
package com.fr.web.core.service;

import com.fr.base.ServerConfig;
import com.fr.base.print.PrintSettingsAttrMark;
import com.fr.main.workbook.PageWorkBook;
import com.fr.page.ReportPageProvider;
import com.fr.report.core.actor.PageActorTest;
import com.fr.stable.unit.UNIT;
import com.fr.web.core.ReportServiceStarter;
import com.fr.web.core.ReportSessionIDInfor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.util.HashMap;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Print offsets (fs_print, native, applet_print): the printer's offsets of the print settings,
 * turned from millimetres into points.
 */
class PrintOffsetCalculatorTest {

    /**
     * JUnit builds one instance per test, so this holds the settings from just before each test
     * and restore puts them back.
     */
    private final PrintSettingsAttrMark original = ServerConfig.getInstance().getPrintSettings();

    @AfterEach
    void restore() {
        ServerConfig.getInstance().setPrintSettings(original);
    }

    @Test
    void takesTheServersOffsetsForATemplateWithoutItsOwn() {
        PrintSettingsAttrMark settings = new PrintSettingsAttrMark();
        settings.setHorizontalOffset(25.4f);
        settings.setVerticalOffset(-12.7f);
        ServerConfig.getInstance().setPrintSettings(settings);

        // An empty parameter map gives a session with no settings of its own; 25.4 mm is one inch,
        // 72 points, and -12.7 mm is half an inch the other way, -36 points.
        float[] offset = new PrintOffsetCalculator().calculateOffset(new ReportSessionIDInfor(new HashMap()));
        assertArrayEquals(new float[]{72f, -36f}, offset, 0.001f);
    }

    @Test
    void flashPrintCountsPagesFromZeroAndPrintedPagesAreShiftedByTheOffset() throws Exception {
        ReportServiceStarter.start();
        PageWorkBook book = new PageWorkBook();
        book.addReport("Sheet1", PageActorTest.tallAndWideSheet());
        ReportSessionIDInfor session = new ReportSessionIDInfor(new HashMap()).buildResultWorkBook(book);

        // fs_print and fs_png with no pn ask for page 0, the first one
        ReportPageProvider first = session.getPrintPreviewReportPage(0, null);
        assertEquals(1, first.getCurrentPageNumber());
        // No offset has been set yet, so the left margin is zero on this paper without margins.
        assertEquals(0, first.getMarginLeft().toFU());

        // one inch right and half an inch up, on a paper with no margins, which keeps its size
        session.getPrintContext().setOffset(new float[]{72f, -36f});
        // Index 3 reached both through the preview lookup and through the page set must give the
        // same fourth page.
        for (ReportPageProvider page : new ReportPageProvider[]{session.getPrintPreviewReportPage(3, null),
                session.getPrintPreviewPageSet4Traversing().getPage(3)}) {
            assertEquals(4, page.getCurrentPageNumber());
            // 72 points is one inch: it is added to the left margin and taken from the right; the
            // -36 points move half an inch from the top margin onto the bottom one.
            assertEquals(UNIT.FU_PER_INCH, page.getMarginLeft().toFU());
            assertEquals(-UNIT.FU_PER_INCH, page.getMarginRight().toFU());
            assertEquals(-UNIT.FU_PER_INCH / 2, page.getMarginTop().toFU());
            assertEquals(UNIT.FU_PER_INCH / 2, page.getMarginBottom().toFU());
            // The page width stays 300, since the offset shifts the margins without resizing the
            // paper.
            assertEquals(300, page.getWebPageWidth());
        }
        // The one-argument lookup must give a page without the offset, even after it was set.
        assertEquals(0, session.getPrintPreviewReportPage(4).getMarginLeft().toFU());
    }
}
