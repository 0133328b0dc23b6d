package com.fr.data.condition;

import com.fr.script.Calculator;

/**
 * Something a condition can be tested on (a chart data point, a series).
 */
public interface Result {

    boolean evalWithCondition(AbstractCondition condition, Calculator calculator);
}
