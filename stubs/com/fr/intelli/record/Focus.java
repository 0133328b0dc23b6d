/*
 * Stand-in for the metrics host's function-use marker: the metrics (intelli) service is outside
 * this program and can't be had. The marker is kept at run time and read by nothing here.
 */
package com.fr.intelli.record;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method whose calls count as a use of a function.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Focus {

    /**
     * @return the id of the function
     */
    String id();

    /**
     * @return the locale key of the function's name
     */
    String text();

    /**
     * @return where the function comes from
     */
    Original source();
}
