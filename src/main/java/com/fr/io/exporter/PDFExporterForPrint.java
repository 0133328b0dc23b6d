/*
 * Writes report pages to PDF, one PDF page per paper sheet, drawing each page with PagePainter
 * onto an iText Graphics2D at 72 units per inch. The public entry points either use a given page
 * set or build one from the workbook's paper settings. Both end in the private export, which walks
 * the pages in order, sizes each PDF page to its paper and can switch antialiasing off.
 */
package com.fr.io.exporter;

import com.fr.main.workbook.ResultWorkBook;
import com.fr.page.PagePainter;
import com.fr.page.PageSetProvider;
import com.fr.page.ReportPageProvider;
import com.fr.report.core.ReportUtils;
import com.fr.stable.ArrayUtils;
import com.fr.web.core.ReportRepositoryDeal;
import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.io.OutputStream;

/**
 * 打印用的PDF导出: 每一页按纸张大小画成PDF的一页.
 */
public class PDFExporterForPrint implements PDFExporterProcessor {

    /**
     * PDF的单位是1/72英寸
     */
    private static final int PDF_RESOLUTION = 72;

    /**
     * Off by default. It must be set before export, because every page reads it while drawing.
     */
    private boolean needOptimizeForNeedlePrinter = false;

    /**
     * 针式打印机不能打出灰度, 优化时文字和线条不做抗锯齿
     *
     * @param needOptimizeForNeedlePrinter 是否优化
     */
    public void setNeedOptimizeForNeedlePrinter(boolean needOptimizeForNeedlePrinter) {
        this.needOptimizeForNeedlePrinter = needOptimizeForNeedlePrinter;
    }

    @Override
    public void export(OutputStream out, ResultWorkBook book, PageSetProvider pageSet, ReportRepositoryDeal dealer, int[] pageIndex) throws Exception {
        // Only a page set built here is released afterwards; a page set passed in stays with the
        // caller.
        boolean ownPageSet = pageSet == null;
        if (ownPageSet) {
            pageSet = book.generateReportPageSet(ReportUtils.getPaperSettingListFromWorkBook(book)).traverse4Export();
        }
        try {
            export(out, pageSet, pageIndex);
        } finally {
            if (ownPageSet) {
                pageSet.release();
            }
        }
    }

    @Override
    public void export(OutputStream out, PageSetProvider pageSet) throws Exception {
        export(out, pageSet, null);
    }

    private void export(OutputStream out, PageSetProvider pageSet, int[] pageIndex) throws Exception {
        Document document = new Document();
        PdfWriter writer = PdfWriter.getInstance(document, out);
        boolean opened = false;
        for (int i = 0; i < pageSet.size(); i++) {
            // pageIndex filters by position, so {0, 2} writes the first and third pages; indices
            // at or beyond size are never reached.
            if (pageIndex != null && !ArrayUtils.contains(pageIndex, i)) {
                continue;
            }
            ReportPageProvider page = pageSet.getPage(i);
            // A null page ends the loop, so no later page is written even if it was selected.
            if (page == null) {
                break;
            }
            // Example: paper of about 8.27 by 11.69 inches gives a page of about 595 by 842 units.
            float width = page.getPaperWidth().toPixF(PDF_RESOLUTION);
            float height = page.getPaperHeight().toPixF(PDF_RESOLUTION);
            // The size is set before open or newPage because iText applies it to the page started
            // next.
            document.setPageSize(new Rectangle(width, height));
            if (opened) {
                document.newPage();
            } else {
                document.open();
                opened = true;
            }
            PdfContentByte canvas = writer.getDirectContent();
            Graphics2D g2d = canvas.createGraphics(width, height);
            if (needOptimizeForNeedlePrinter) {
                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            }
            new PagePainter(page, g2d, PDF_RESOLUTION, true).convert();
            // The graphics object is disposed after each page, before the next page is started.
            g2d.dispose();
        }
        // With no page written the document was never opened. Opening it and marking the page as
        // not empty lets close produce a one-page PDF instead of failing with no pages.
        if (!opened) {
            // 没有页时也要给出合法的PDF
            document.open();
            writer.setPageEmpty(false);
        }
        document.close();
    }
}
