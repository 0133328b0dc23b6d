package com.fr.report.core.expand;

import com.fr.script.Calculator;
import com.fr.script.CurrentValueNameSpace;
import com.fr.stable.script.CalculatorKey;

/**
 * Readies the calculator for the highlights of one expanded cell: the cell's value is what $$$
 * stands for while their conditions are checked.
 */
public class HighlightCalculation {

    private static final CalculatorKey NAME_SPACE_KEY = CalculatorKey.createKey("HighlightCurrentValue");

    private HighlightCalculation() {
    }

    /**
     * Puts the cell's value into the calculator as the current value ($$$).
     */
    public static void prepare(BoxCell cell, Calculator calculator) {
        CurrentValueNameSpace nameSpace = new CurrentValueNameSpace(cell.getValue());
        calculator.pushNameSpace(nameSpace);
        calculator.setAttribute(NAME_SPACE_KEY, nameSpace);
    }

    /**
     * Takes away what {@link #prepare} put into the calculator.
     */
    public static void restore(Calculator calculator) {
        CurrentValueNameSpace nameSpace = (CurrentValueNameSpace) calculator.getAttribute(NAME_SPACE_KEY);
        if (nameSpace != null) {
            calculator.removeNameSpace(nameSpace);
            calculator.removeAttribute(NAME_SPACE_KEY);
        }
    }
}
