/*
 * Writes the pages of a page set into one RTF document as a single table. The first supported page
 * sets the paper, header, footer and table layout. Each supported page then appends its cells
 * after the row where the previous one ended, and the table is added once at the end.
 */
package com.fr.io.exporter;

import com.fr.io.core.ExporterUtils;
import com.fr.page.ClippedPageProvider;
import com.fr.page.PageSetProvider;
import com.fr.page.ReportPageProvider;
import com.lowagie.text.Document;
import com.lowagie.text.Table;
import com.lowagie.text.rtf.RtfWriter2;

import java.io.OutputStream;

/**
 * Word导出的表格模式: 所有页的单元格依次接在同一张表里, 纸张、页眉页脚取第一页的设置.
 */
public class WordTableExporter extends WordExporter {

    @Override
    public void export(OutputStream out, PageSetProvider pageSet) throws Exception {
        Document doc = new Document();
        RtfWriter2.getInstance(doc, out);
        doc.open();
        Table table = null;
        int rowEnd = 0;
        for (int pageIndex = 0; pageIndex < pageSet.size(); pageIndex++) {
            ReportPageProvider pageProvider = pageSet.getPage(pageIndex);
            if (pageProvider == null) {
                break;
            }
            // Pages the clip support cannot handle are skipped, while a null page ends the loop.
            ClippedPageProvider cvReportPage = ExporterUtils.support(pageProvider);
            if (cvReportPage == null) {
                continue;
            }
            if (table == null) {
                // 第一页定下纸张、页眉页脚和列宽
                initPaperSetting(pageProvider, doc, 0);
                int columnCount = cvReportPage.getColumnCount();
                // The table is never smaller than 1 by 1, even if the first page reports no rows
                // or columns.
                table = new Table(Math.max(1, columnCount), Math.max(1, cvReportPage.getRowCount()));
                initTable(table, pageProvider, columnCount, cvReportPage, doc);
            }
            // 后一页接在前一页已用到的最后一行之后
            rowEnd = addToTable(cvReportPage, table, rowEnd, rowEnd);
        }
        // If no page was supported, the document is closed with no table.
        if (table != null) {
            doc.add(table);
        }
        doc.close();
    }
}
