/*
 * Makes query conditions that keep their restrictions in a list and accept an object only when
 * each restriction accepts it. Each call to create() gives a new, empty condition.
 */
package com.fr.stable.query;

import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.Restriction;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes query conditions.
 */
public class QueryFactory {

    private QueryFactory() {
    }

    /**
     * @return a condition without restrictions, which every object meets
     */
    public static QueryCondition create() {
        return new QueryCondition() {

            // Each condition owns its own list. addRestriction returns the condition itself, so
            // calls can be chained, and the same restriction can be added twice.
            private final List<Restriction> restrictions = new ArrayList<Restriction>();

            public QueryCondition addRestriction(Restriction restriction) {
                restrictions.add(restriction);
                return this;
            }

            public boolean accept(Object bean) {
                // Stops at the first failing restriction, so later ones are never evaluated. With
                // no restrictions the loop does nothing and the object is accepted.
                for (Restriction restriction : restrictions) {
                    if (!restriction.accept(bean)) {
                        return false;
                    }
                }
                return true;
            }
        };
    }
}
