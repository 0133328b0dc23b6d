/*
 * Wraps a whole result report as one page; a ResultElementCase report also gets one ClippedECPage
 * built from its row and column counts, while other reports get no clipped page.
 */
package com.fr.page;

import com.fr.report.elementcase.ResultElementCase;
import com.fr.report.report.ResultReport;
import com.fr.stable.FT;

/**
 * 不分页的一整张sheet：整张报表块作为一页的唯一一块
 */
public class SheetPage extends ReportPage {

    public SheetPage(ResultReport report) {
        super(report, 1, 0, 0);
        if (report instanceof ResultElementCase) {
            ResultElementCase elementCase = (ResultElementCase) report;
            addClippedPage(new ClippedECPage(report, elementCase, 1, null,
                    new FT[]{new FT(0, elementCase.getRowCount())}, new FT[]{new FT(0, elementCase.getColumnCount())}, 0, 0));
        }
    }
}
