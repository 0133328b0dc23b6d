package com.fr.report.cell.cellattr.core.group;

import com.fr.general.data.Condition;

import java.io.Serializable;

/**
 * A named group of a custom grouper: the rows whose value passes the condition.
 */
public class ConditionGroup implements Serializable, Cloneable {

    private String name;
    private Condition condition;

    public ConditionGroup(String name, Condition condition) {
        this.name = name;
        this.condition = condition;
    }

    public String getName() {
        return name;
    }

    public Condition getCondition() {
        return condition;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
