/*
 * A page set over a fixed array of pages that always reports itself as cached and size-predictable
 * and serves itself for export. A null array becomes empty. release empties the array only when
 * releasePages was set; after that, size is 0 and getPage returns null.
 */
package com.fr.page;

import java.awt.print.Printable;

/**
 * 由给定的几页组成的页集
 */
public class ArrayPageSet implements PageSetProvider {

    private ReportPageProvider[] pages;

    private final boolean releasePages;

    /**
     * @param pages        各页
     * @param releasePages 释放页集时是否丢掉各页
     */
    public ArrayPageSet(ReportPageProvider[] pages, boolean releasePages) {
        this.pages = pages == null ? new ReportPageProvider[0] : pages;
        this.releasePages = releasePages;
    }

    @Override
    public int size() {
        return pages.length;
    }

    @Override
    public ReportPageProvider getPage(int index) {
        // An index outside the array returns null instead of throwing.
        return index >= 0 && index < pages.length ? pages[index] : null;
    }

    /**
     * 各页不单独打印
     */
    @Override
    public Printable getPrintable(int index) {
        return null;
    }

    @Override
    public boolean isPageCached() {
        return true;
    }

    @Override
    public boolean isSizePredictable() {
        return true;
    }

    @Override
    public PageSetProvider traverse4Export() {
        return this;
    }

    @Override
    public void release() {
        if (releasePages) {
            pages = new ReportPageProvider[0];
        }
    }
}
