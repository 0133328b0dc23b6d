/*
 * Stand-in for the metrics host's record sources: the metrics (intelli) service is outside this
 * program and can't be had.
 */
package com.fr.intelli.record;

/**
 * Where a recorded function comes from.
 */
public enum Original {

    /**
     * Built into the program.
     */
    EMBED
}
