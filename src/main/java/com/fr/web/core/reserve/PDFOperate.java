/*
 * Prepares PDF export. It marks the response as a .pdf download and wraps a PDF processor from
 * PDFExporterFactory in an AppExporter adapter. Each AppExporter export call is forwarded to the
 * processor. When a page set creator is supplied, it is turned into a page set first.
 */
package com.fr.web.core.reserve;

import com.fr.general.ReportDeclareRecordType;
import com.fr.io.collection.ExportCollection;
import com.fr.io.exporter.AppExporter;
import com.fr.io.exporter.PDFExportType;
import com.fr.io.exporter.PDFExporterProcessor;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.page.PageSetCreator;
import com.fr.page.PageSetProvider;
import com.fr.web.core.ReportRepositoryDeal;
import com.fr.web.core.ReportSessionIDInfor;

import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 导出为pdf
 */
public class PDFOperate extends AbstractExportOperate {

    @Override
    public ExportCollection newExportCollection(HttpServletRequest req, HttpServletResponse res, ReportSessionIDInfor se,
                                                String fileName) {
        // The headers are set before the collection is returned, so the caller's later writes go
        // out as a named PDF download.
        setAttachment(res, "application/pdf", fileName + ".pdf");
        // The NORMAL type is requested, which the factory answers with its print exporter.
        return new ExportCollection(new PDFAppExporter(PDFExporterFactory.getPDFExporter(PDFExportType.NORMAL)),
                ReportDeclareRecordType.EXPORT_TYPE_PDF);
    }

    /**
     * 以导出器的方式用pdf处理器导出
     */
    private static class PDFAppExporter implements AppExporter<String> {

        private final PDFExporterProcessor processor;

        private String version;

        PDFAppExporter(PDFExporterProcessor processor) {
            this.processor = processor;
        }

        @Override
        public void export(OutputStream out, ResultWorkBook book) throws Exception {
            // Exporting a whole workbook passes null for the page set, the repository dealer and
            // the page indices.
            processor.export(out, book, null, null, null);
        }

        @Override
        public void export(OutputStream out, ResultWorkBook book, PageSetCreator creator, ReportRepositoryDeal dealer,
                           int[] pageIndex) throws Exception {
            // A null creator becomes a null page set. Otherwise a page set is built from the
            // creator on each call.
            processor.export(out, book, creator == null ? null : creator.createPageSet(), dealer, pageIndex);
        }

        @Override
        public void export(OutputStream out, PageSetProvider pageSet) throws Exception {
            // A ready-made page set is handed to the processor unchanged.
            processor.export(out, pageSet);
        }

        @Override
        public void setVersion(String version) {
            // The version is stored on this adapter; it is not passed to the processor.
            this.version = version;
        }
    }
}
