package com.fr.data.condition;

import com.fr.base.chart.cross.FormulaProcessor;
import com.fr.general.data.Condition;

/**
 * Base of the conditions.
 */
public abstract class AbstractCondition implements Condition {

    /**
     * Hands the formulas of the condition to the processor.
     */
    public abstract void dealFormula(FormulaProcessor processor);

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
