/*
 * Stand-in for the metrics host's registry: the metrics (intelli) service, which stores the
 * submitted records, is outside this program and can't be had. This stand-in keeps each record in
 * memory, where the log templates' data set ({@link MetricTableData}) reads them.
 */
package com.fr.intelli.record;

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
     * Takes a record.
     *
     * @param record the record
     */
    public void submit(Object record) {
        records.add(record);
    }

    /**
     * @return the records taken, oldest first
     */
    List<Object> getRecords() {
        return records;
    }
}
