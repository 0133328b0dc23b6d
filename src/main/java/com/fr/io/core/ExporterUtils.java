/*
 * Picks the single clipped piece that page-by-page export formats write for one report page.
 */
package com.fr.io.core;

import com.fr.page.ClippedPageProvider;
import com.fr.page.ReportPageProvider;

/**
 * 按页导出时的工具方法.
 */
public class ExporterUtils {

    private ExporterUtils() {
    }

    /**
     * 取一页中可导出的内容. 按页导出的格式一页只写一块, 即该页的第一块裁剪内容.
     *
     * @param page 报表页
     * @return 该页的内容, 页为空或没有内容时为null
     */
    public static ClippedPageProvider support(ReportPageProvider page) {
        // A null page, a null piece array or an empty array all give null, so callers must handle
        // null rather than expect an exception.
        if (page == null) {
            return null;
        }
        ClippedPageProvider[] pages = page.getPages();
        if (pages == null || pages.length == 0) {
            return null;
        }
        return pages[0];
    }
}
