package com.fr.stable;

import com.fr.report.stable.fun.Actor;
import com.fr.report.stable.fun.SpecificOperator;
import com.fr.script.Calculator;

/**
 * Makes the operator that works a report out when no actor chose one: the operator of the
 * default (page) actor.
 */
public class OperatorFactory {

    private OperatorFactory() {
    }

    /**
     * @param calculator the calculator of the report
     * @return the operator of the default actor, or null when no actor is registered
     */
    public static SpecificOperator generate(Calculator calculator) {
        Actor actor = ActorFactory.getActor(ActorFactory.DEFAULT_TYPE);
        return actor == null ? null : actor.buildOperator(calculator);
    }
}
