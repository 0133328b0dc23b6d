/*
 * Keeps a session's print offset in points and applies it to printed output. A single page is
 * derived with the offset converted to FU. A page set chain is wrapped so that each page is
 * shifted when it is fetched. A zero offset leaves pages and page sets as they are.
 */
package com.fr.web.core;

import com.fr.cache.list.IntList;
import com.fr.log.FineLoggerFactory;
import com.fr.page.PageSetChainProvider;
import com.fr.page.PageSetProvider;
import com.fr.page.ReportPage;
import com.fr.page.ReportPageProvider;
import com.fr.stable.unit.FU;
import com.fr.stable.unit.UNIT;

import java.awt.print.Printable;

/**
 * 一个会话中打印的设置：打印时纸张上的偏移，打印输出的页按它平移
 */
public class PrintContext {

    /**
     * Index 0 is the horizontal offset and index 1 the vertical one. shift reads both, so any
     * array given to setOffset needs at least two entries.
     */
    private float[] offset = new float[]{0, 0};

    /**
     * 设置打印偏移
     *
     * @param offset 水平与垂直偏移，磅
     */
    public void setOffset(float[] offset) {
        this.offset = offset;
    }

    /**
     * 按打印偏移平移的页
     *
     * @param page 页，可为null
     * @return 平移后的页；没有偏移时为原页
     */
    public ReportPageProvider shift(ReportPageProvider page) {
        // Null, and any page that is not a ReportPage, come back unchanged.
        if (!(page instanceof ReportPage) || (offset[0] == 0 && offset[1] == 0)) {
            return page;
        }
        try {
            // Points become FU by multiplying by UNIT.FU_PER_PT and rounding to the nearest whole
            // unit.
            return ((ReportPage) page).deriveOffset(FU.getInstance(Math.round(offset[0] * UNIT.FU_PER_PT)),
                    FU.getInstance(Math.round(offset[1] * UNIT.FU_PER_PT)));
        } catch (CloneNotSupportedException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return page;
        }
    }

    /**
     * 每页都按打印偏移平移的页集
     *
     * @param pages 页集
     * @return 平移后的页集；没有偏移时为原页集
     */
    public PageSetChainProvider shift(final PageSetChainProvider pages) {
        if (offset[0] == 0 && offset[1] == 0) {
            return pages;
        }
        return new PageSetChainProvider() {
            @Override
            public PageSetProvider getReportPageSet(int index) {
                return pages.getReportPageSet(index);
            }

            @Override
            public IntList getChainPageInfo() {
                return pages.getChainPageInfo();
            }

            @Override
            public int size() {
                return pages.size();
            }

            @Override
            public ReportPageProvider getPage(int index) {
                // Calls the outer shift, which reads the offset in force when the page is fetched,
                // not the offset in force when the wrapper was made.
                return shift(pages.getPage(index));
            }

            @Override
            public Printable getPrintable(int index) {
                return pages.getPrintable(index);
            }

            @Override
            public boolean isPageCached() {
                return pages.isPageCached();
            }

            @Override
            public boolean isSizePredictable() {
                return pages.isSizePredictable();
            }

            @Override
            public PageSetProvider traverse4Export() {
                PageSetProvider export = pages.traverse4Export();
                // An export traversal that is itself a chain is wrapped again, so exported pages
                // carry the offset too.
                return export instanceof PageSetChainProvider ? shift((PageSetChainProvider) export) : export;
            }

            @Override
            public void release() {
                pages.release();
            }
        };
    }
}
