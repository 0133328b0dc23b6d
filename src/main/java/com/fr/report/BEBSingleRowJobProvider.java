package com.fr.report;

/**
 * Work done for each row of a simply expanded sheet: it gets the values of the row's cells, from
 * left to right.
 */
public interface BEBSingleRowJobProvider {

    /**
     * @param values the row's values; the array is filled again for the next row
     */
    void doJob(Object[] values) throws Exception;
}
