package com.fr.io.exporter;

/**
 * PDF导出的用途.
 */
public enum PDFExportType {

    /**
     * 普通导出
     */
    NORMAL,
    /**
     * 打印: 浏览器另开PDF打印
     */
    PRINT,
    /**
     * 嵌入页面的打印
     */
    EMBED_PRINT
}
