package com.fr.general.data;

import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.xml.XMLable;

/**
 * A filter on values or rows: eval tells whether a value passes.
 */
public interface Condition extends XMLable {

    /**
     * Whether the value passes, formulas of the condition evaluated with the calculator.
     */
    boolean eval(Object value, CalculatorProvider calculator);
}
