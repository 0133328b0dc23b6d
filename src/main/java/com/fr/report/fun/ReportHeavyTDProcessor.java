package com.fr.report.fun;

import com.fr.base.Style;
import com.fr.report.cell.CellElement;
import com.fr.stable.html.Tag;
import com.fr.stable.web.Repository;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.output.html.chwriter.CellHtmlWriter;

/**
 * A plugin's way of writing the wrapper of a cell's value in a heavy table cell of a web page.
 */
public interface ReportHeavyTDProcessor {

    /**
     * @return the tag wrapping the value holder, height and width in pixels
     */
    Tag createTDWrapper(Tag valueHolder, Style style, CellElement cell, int height, int width,
                        Repository repository, CellHtmlWriter writer);

    /**
     * @return true when the session's pages use the light wrapper instead
     */
    boolean shouldUseLightHeavyTD(ReportSessionIDInfor sessionIDInfor);
}
