package com.fr.data.condition;

import java.io.Serializable;

/**
 * A condition of a list with how it joins the ones before it (AND or OR).
 */
public class JoinCondition implements Cloneable, Serializable {

    public static final int AND = 0;
    public static final int OR = 1;

    private final int join;

    private final AbstractCondition condition;

    public JoinCondition(int join, AbstractCondition condition) {
        this.join = join;
        this.condition = condition;
    }

    public int getJoin() {
        return join;
    }

    public AbstractCondition getCondition() {
        return condition;
    }

    @Override
    public String toString() {
        return (join == OR ? "or " : "and ") + condition;
    }
}
