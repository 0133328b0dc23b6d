/*
 * Joins the page sets of several sheets into one sequence of pages. A global page index is mapped
 * to a sheet by walking the sets in order and subtracting each set's size until the rest falls
 * inside one set. Sizes and start indices are summed as longs and clamped to Integer.MAX_VALUE, so
 * a set that is still paginating, and so reports that maximum, cannot make the sum wrap. Cache,
 * size-predictability, export and release calls are passed to every member set.
 */
package com.fr.page;

import com.fr.cache.list.IntList;
import com.fr.log.FineLoggerFactory;

import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.List;

/**
 * 多个sheet的页集依次连成的页集：第i页在哪个sheet的页集中，按各页集的页数依次算出；
 * 页码连续时各页按在整个页集中的位置编页码，否则各页保留在其sheet中的页码
 */
public class PageSetChain implements PageSetChainProvider {

    /**
     * A copy of the caller's list, so changes the caller later makes to that list do not change
     * the chain's order.
     */
    private final List<PageSetProvider> pageSets;

    /**
     * When true, pages handed out are renumbered 1..size() across the whole chain.
     */
    private final boolean cumulatePageNumber;

    public PageSetChain(List<PageSetProvider> pageSets, boolean cumulatePageNumber) {
        this.pageSets = new ArrayList<PageSetProvider>(pageSets);
        this.cumulatePageNumber = cumulatePageNumber;
    }

    @Override
    public PageSetProvider getReportPageSet(int index) {
        // An index out of range gives null rather than an exception.
        return index >= 0 && index < pageSets.size() ? pageSets.get(index) : null;
    }

    @Override
    public IntList getChainPageInfo() {
        // Example: sets of 3, 5 and 2 pages give starts 0, 3 and 8; the size of the last set is
        // not needed.
        IntList starts = new IntList();
        long start = 0;
        for (PageSetProvider pageSet : pageSets) {
            starts.add((int) Math.min(start, Integer.MAX_VALUE));
            start += pageSet.size();
        }
        return starts;
    }

    @Override
    public int size() {
        // If any set reports Integer.MAX_VALUE, the total reaches it and is clamped there.
        long size = 0;
        for (PageSetProvider pageSet : pageSets) {
            size += pageSet.size();
        }
        return (int) Math.min(size, Integer.MAX_VALUE);
    }

    @Override
    public ReportPageProvider getPage(int index) {
        // Trace: with sets of 3 and 5 pages, index 4 is not below 3, so rest becomes 1 and page 1
        // of the second set is returned, numbered by the global index 4; an index past every set
        // gives null.
        int rest = index;
        for (PageSetProvider pageSet : pageSets) {
            if (rest < pageSet.size()) {
                return number(pageSet.getPage(rest), index);
            }
            rest -= pageSet.size();
        }
        return null;
    }

    /**
     * 页码连续时，第index页的副本编为第index + 1页，共size()页
     */
    private ReportPageProvider number(ReportPageProvider page, int index) {
        // Without renumbering, or for a null page (the end of a set that is still paginating), the
        // page is returned as the set gives it.
        if (!cumulatePageNumber || page == null) {
            return page;
        }
        try {
            // A clone is numbered so the set's own page keeps its sheet-local numbers.
            ReportPageProvider numbered = (ReportPageProvider) page.clone();
            // Page numbers are one-based: global index 4 becomes page 5; size() is summed again on
            // every call.
            numbered.setCurrentPageNumber(index + 1);
            numbered.setTotalPages(size());
            return numbered;
        } catch (CloneNotSupportedException e) {
            // If the clone fails, the error is logged and the page goes out with its sheet-local
            // numbers.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return page;
        }
    }

    @Override
    public Printable getPrintable(int index) {
        // The same walk as getPage, but the printable is not renumbered.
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
        // True only if every set is cached; an empty chain gives true.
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
        // Builds a new chain from each set's export view and keeps the numbering mode.
        List<PageSetProvider> exports = new ArrayList<PageSetProvider>();
        for (PageSetProvider pageSet : pageSets) {
            exports.add(pageSet.traverse4Export());
        }
        return new PageSetChain(exports, cumulatePageNumber);
    }

    @Override
    public void release() {
        for (PageSetProvider pageSet : pageSets) {
            pageSet.release();
        }
    }
}
