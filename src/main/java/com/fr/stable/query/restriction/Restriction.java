package com.fr.stable.query.restriction;

/**
 * A rule that a query's results must meet.
 */
public interface Restriction {

    /**
     * @return whether the object meets the rule
     */
    boolean accept(Object bean);
}
