package com.fr.chartx.data;

/**
 * Turns the data of a chart data definition into a result (field IDs, series JSON, the data
 * rows of a map, ...).
 *
 * @param <T> the result type
 */
public interface ResultProcessor<T> {

    /**
     * @param definition the data definition to read
     * @return the result made from it
     */
    T process(ChartDataDefinitionProvider definition);
}
