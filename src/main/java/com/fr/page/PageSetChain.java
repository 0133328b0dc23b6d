package com.fr.page;

import com.fr.cache.list.IntList;

import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.List;

/**
 * 多个sheet的页集依次连成的页集：第i页在哪个sheet的页集中，按各页集的页数依次算出
 */
public class PageSetChain implements PageSetChainProvider {

    private final List<PageSetProvider> pageSets;

    public PageSetChain(List<PageSetProvider> pageSets) {
        this.pageSets = new ArrayList<PageSetProvider>(pageSets);
    }

    @Override
    public PageSetProvider getReportPageSet(int index) {
        return index >= 0 && index < pageSets.size() ? pageSets.get(index) : null;
    }

    @Override
    public IntList getChainPageInfo() {
        IntList starts = new IntList();
        int start = 0;
        for (PageSetProvider pageSet : pageSets) {
            starts.add(start);
            start += pageSet.size();
        }
        return starts;
    }

    @Override
    public int size() {
        long size = 0;
        for (PageSetProvider pageSet : pageSets) {
            size += pageSet.size();
        }
        return (int) Math.min(size, Integer.MAX_VALUE);
    }

    @Override
    public ReportPageProvider getPage(int index) {
        int rest = index;
        for (PageSetProvider pageSet : pageSets) {
            if (rest < pageSet.size()) {
                return pageSet.getPage(rest);
            }
            rest -= pageSet.size();
        }
        return null;
    }

    @Override
    public Printable getPrintable(int index) {
        int rest = index;
        for (PageSetProvider pageSet : pageSets) {
            if (rest < pageSet.size()) {
                return pageSet.getPrintable(rest);
            }
            rest -= pageSet.size();
        }
        return null;
    }

    @Override
    public boolean isPageCached() {
        for (PageSetProvider pageSet : pageSets) {
            if (!pageSet.isPageCached()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isSizePredictable() {
        for (PageSetProvider pageSet : pageSets) {
            if (!pageSet.isSizePredictable()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public PageSetProvider traverse4Export() {
        List<PageSetProvider> exports = new ArrayList<PageSetProvider>();
        for (PageSetProvider pageSet : pageSets) {
            exports.add(pageSet.traverse4Export());
        }
        return new PageSetChain(exports);
    }

    @Override
    public void release() {
        for (PageSetProvider pageSet : pageSets) {
            pageSet.release();
        }
    }
}
