package com.fr.report.stable;

import java.io.Serializable;

/**
 * Marks a sheet that is calculated in layers: its cells are worked out page by page while they
 * are shown, where the actor can calculate on demand, instead of all at once.
 */
public class LayerReportAttr implements Serializable, Cloneable {

    private int countPerPage;

    public LayerReportAttr(int countPerPage) {
        this.countPerPage = countPerPage;
    }

    /**
     * @return the number of data rows calculated for one page
     */
    public int getCountPerPage() {
        return countPerPage;
    }
}
