/*
 * Stand-in for the restriction service, which stops a report that goes beyond the limits set for
 * the server (for example the cells one report may expand to): the service is a host outside this
 * program and can't be had. No limits are set here, so no check stops a report.
 */
package com.fr.restriction.dimension;

/**
 * The measure of one report that a limit is checked against.
 */
public class Dimension {

    private int metric;

    public Dimension(int metric) {
        this.metric = metric;
    }

    public void setMetric(int metric) {
        this.metric = metric;
    }
}
