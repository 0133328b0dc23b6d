/*
 * Stand-in for the metrics host's class marker: the metrics (intelli) service is outside this
 * program and can't be had. The marker is kept at run time and read by nothing here.
 */
package com.fr.record.analyzer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class whose {@link com.fr.intelli.record.Focus} methods are recorded.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EnableMetrics {
}
