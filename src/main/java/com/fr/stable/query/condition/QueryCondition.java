package com.fr.stable.query.condition;

import com.fr.stable.query.restriction.Restriction;

/**
 * The restrictions of a query.
 */
public interface QueryCondition {

    /**
     * Adds a restriction that every result must meet.
     *
     * @return this condition
     */
    QueryCondition addRestriction(Restriction restriction);

    /**
     * @return whether the object meets every restriction
     */
    boolean accept(Object bean);
}
