/*
 * Stand-in for the restriction service, which stops a report that goes beyond the limits set for
 * the server (for example the cells one report may expand to): the service is a host outside this
 * program and can't be had. No limits are set here, so no check stops a report.
 */
package com.fr.restriction;

/**
 * Gives the checker of a kind of limit.
 */
public class Restrictions {

    private Restrictions() {
    }

    public static RestrictionDealer getRestriction(RestrictionScene scene) {
        return new RestrictionDealer();
    }
}
