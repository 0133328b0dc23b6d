/*
 * Printable built from a paper setting passed to the base class; print draws nothing, treating
 * index 0 as existing and any other index as NO_SUCH_PAGE.
 */
package com.fr.page;

import java.awt.Graphics;
import java.awt.print.PageFormat;

/**
 * 只带纸张设置的一页：从xml读回的每页纸张设置，内容由打印端自己画
 */
public class SinglePagePrintable extends BaseSinglePagePrintable {

    public SinglePagePrintable(PaperSettingProvider paperSetting) {
        super(paperSetting);
    }

    /**
     * 只有一页，这里不画内容
     */
    @Override
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
        return pageIndex == 0 ? PAGE_EXISTS : NO_SUCH_PAGE;
    }
}
