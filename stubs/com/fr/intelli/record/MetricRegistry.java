/*
 * Stand-in for the metrics host's registry: the metrics (intelli) service, which stores the
 * submitted records, is outside this program and can't be had. This stand-in keeps the records
 * in memory and writes each one to the log.
 */
package com.fr.intelli.record;

import com.fr.log.FineLoggerFactory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Takes the records (execute, write, parameter and function-use messages) the program submits.
 */
public class MetricRegistry {

    private static final MetricRegistry METRIC = new MetricRegistry();

    private final List<Object> records = new CopyOnWriteArrayList<Object>();

    private MetricRegistry() {
    }

    /**
     * @return the metric that records are submitted to
     */
    public static MetricRegistry getMetric() {
        return METRIC;
    }

    /**
     * Keeps a record.
     *
     * @param record the record
     */
    public void submit(Object record) {
        records.add(record);
        FineLoggerFactory.getLogger().debug("Metric record: {}", record);
    }
}
