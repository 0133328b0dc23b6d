/*
 * Stand-in for the decision platform's user sources: the platform is a host outside this program and
 * can't be had. Here all users come from the in-memory AuthorityContext.
 */
package com.fr.decision.webservice.utils;

import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;

/**
 * The sources users come from.
 */
public class UserSourceFactory {

    private static final UserSourceFactory INSTANCE = new UserSourceFactory();

    private UserSourceFactory() {
    }

    public static UserSourceFactory getInstance() {
        return INSTANCE;
    }

    /**
     * @return the condition, narrowed to the users that are enabled
     */
    public QueryCondition createValidUserCondition(QueryCondition condition) {
        return condition.addRestriction(RestrictionFactory.eq("enable", true));
    }
}
