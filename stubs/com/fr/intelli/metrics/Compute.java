/*
 * Stand-in for the metrics host's measured-method marker: the metrics (intelli) service is
 * outside this program and can't be had. The marker is kept at run time and read by nothing here.
 */
package com.fr.intelli.metrics;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of a {@link com.fr.intelli.record.Measurable} class whose calls are measured.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Compute {

    /**
     * @return whether the SQL run during the call is measured
     */
    boolean computeSql() default false;
}
