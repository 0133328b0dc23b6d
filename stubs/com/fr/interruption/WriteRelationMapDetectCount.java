/*
 * Stand-in for the memory-interruption service's count of write relations: the service is
 * outside this program and can't be had. It only adds up the counts given to it.
 */
package com.fr.interruption;

/**
 * Counts the entries of the write relation map of one calculation.
 */
public class WriteRelationMapDetectCount {

    private long count;

    public void addWriteRelationMapCount(int count) {
        this.count += count;
    }
}
