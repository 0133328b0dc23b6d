/*
 * Stand-in for the performance monitor's method marker: the performance monitor is outside this
 * program and can't be had. The marker is kept at run time and read by nothing here.
 */
package com.fr.performance.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class or method whose time is monitored under a key.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Monitor {

    /**
     * @return the key the time is kept under
     */
    String key();
}
