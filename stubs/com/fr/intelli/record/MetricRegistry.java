/*
 * Stand-in for the metrics host's registry: the metrics (intelli) service, which stores the
 * submitted records, is outside this program and can't be had. This stand-in writes each record
 * to the log.
 */
package com.fr.intelli.record;

import com.fr.log.FineLoggerFactory;

/**
 * Takes the records (execute, write, parameter and function-use messages) the program submits.
 */
public class MetricRegistry {

    private static final MetricRegistry METRIC = new MetricRegistry();

    private MetricRegistry() {
    }

    /**
     * @return the metric that records are submitted to
     */
    public static MetricRegistry getMetric() {
        return METRIC;
    }

    /**
     * Takes a record.
     *
     * @param record the record
     */
    public void submit(Object record) {
        FineLoggerFactory.getLogger().debug("Metric record: {}", record);
    }
}
