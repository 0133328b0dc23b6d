/*
 * Stand-in for the restriction service, which stops a report that goes beyond the limits set for
 * the server (for example the cells one report may expand to): the service is a host outside this
 * program and can't be had. No limits are set here, so no check stops a report.
 */
package com.fr.restriction;

import com.fr.restriction.dimension.Dimension;

/**
 * Checks the measure of a report against the limit of one kind.
 */
public class RestrictionDealer {

    /**
     * @return a measure starting at the value
     */
    public Dimension create(int metric) {
        return new Dimension(metric);
    }

    /**
     * Stops the report when the measure is beyond the limit; no limit is set here.
     */
    public void check(Dimension dimension) {
    }
}
