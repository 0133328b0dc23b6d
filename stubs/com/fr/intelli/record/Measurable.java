/*
 * Stand-in for the metrics host's measured class: the metrics (intelli) service is outside this
 * program and can't be had; it calls these members after a measured call.
 */
package com.fr.intelli.record;

/**
 * A class whose calls the host measures.
 */
public interface Measurable {

    /**
     * @return how the host measures it
     */
    MeasureUnit measureUnit();

    /**
     * Builds the record to keep for a measured call.
     *
     * @param unit   what the host measured
     * @param params the arguments of the call
     * @return the record, or null for none
     */
    Object durableEntity(MeasureObject unit, Object... params);
}
