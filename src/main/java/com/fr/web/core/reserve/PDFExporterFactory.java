/*
 * Provides PDF exporters. Both entry points return a new print-style exporter, whatever type or
 * flag is passed.
 */
package com.fr.web.core.reserve;

import com.fr.io.exporter.PDFExportType;
import com.fr.io.exporter.PDFExporterForPrint;
import com.fr.io.exporter.PDFExporterProcessor;

/**
 * 按用途给出pdf导出器
 */
public class PDFExporterFactory {

    private PDFExporterFactory() {
    }

    /**
     * 按导出方式给出pdf导出器：各方式都把每页按纸张大小画成pdf的一页
     *
     * @param type 导出方式
     * @return 导出器
     */
    public static PDFExporterProcessor getPDFExporter(PDFExportType type) {
        // The type is not consulted; every call returns a new PDFExporterForPrint.
        return new PDFExporterForPrint();
    }

    /**
     * 给出pdf导出器
     *
     * @param isPrint 是否用于打印
     * @return 导出器
     */
    public static PDFExporterProcessor getPDFExporter(boolean isPrint) {
        // The flag maps to PRINT when true and NORMAL when false, and both lead to the same
        // exporter.
        return getPDFExporter(isPrint ? PDFExportType.PRINT : PDFExportType.NORMAL);
    }
}
