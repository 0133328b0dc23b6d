package com.fr.report.core.expand;

/**
 * Counts the pages of a sheet that is paged while it is read.
 */
public class PageCounter {

    private int count;

    /**
     * A counter at 0, for a sheet whose pages are not known yet.
     */
    public PageCounter() {
        this(0);
    }

    /**
     * @param count the number of pages
     */
    public PageCounter(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
