/*
 * Stand-in for the metrics host's measuring mode: the metrics (intelli) service is outside this
 * program and can't be had.
 */
package com.fr.intelli.record;

/**
 * How the host measures a {@link Measurable} class.
 */
public enum MeasureUnit {

    /**
     * The host measures nothing of its own; the class gives its record in durableEntity.
     */
    IGNORE
}
