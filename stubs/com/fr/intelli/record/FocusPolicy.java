/*
 * Stand-in for the metrics host's answer to a Focus method: the metrics (intelli) service is
 * outside this program and can't be had.
 */
package com.fr.intelli.record;

/**
 * Whether a call of a {@link Focus} method is recorded.
 */
public enum FocusPolicy {

    /**
     * Not recorded.
     */
    IGNORE,

    /**
     * Recorded as a use of the function.
     */
    SYSTEM
}
