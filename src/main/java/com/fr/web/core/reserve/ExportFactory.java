/*
 * Maps an export format name to its export operation. One PDF, one Excel and one Word operation
 * are created once and shared by every caller.
 */
package com.fr.web.core.reserve;

import java.util.HashMap;
import java.util.Map;

/**
 * 按导出格式（pdf、excel、word）给出导出方式
 */
public class ExportFactory {

    /**
     * A plain HashMap is filled only in the static initializer and only read afterwards.
     */
    private static final Map<String, ExportOperate> OPERATES = new HashMap<String, ExportOperate>();

    static {
        OPERATES.put("pdf", new PDFOperate());
        OPERATES.put("excel", new ExcelOperate());
        OPERATES.put("word", new WordOperate());
    }

    private ExportFactory() {
    }

    /**
     * 导出格式的导出方式
     *
     * @param format 导出格式，不区分大小写
     * @return 导出方式，不支持的格式为null
     */
    public static ExportOperate getOperate(String format) {
        // The format is lowercased before lookup, so "PDF" and "pdf" match the same entry. A null
        // format returns null rather than failing in toLowerCase.
        return format == null ? null : OPERATES.get(format.toLowerCase());
    }
}
