package com.fr.stable;

import com.fr.stable.script.CalculatorProvider;

/**
 * A formula: its text, and its value in a calculator.
 */
public interface FormulaProvider {

    /**
     * @return the formula text, starting with "="
     */
    String getContent();

    /**
     * @param calculator the calculator giving the names' values
     * @return the value of the formula
     * @throws UtilEvalError if it can't be evaluated
     */
    Object evalValue(CalculatorProvider calculator) throws UtilEvalError;

    /**
     * @return whether the formula has no text besides its "="
     */
    boolean isEmpty();

    /**
     * @return whether the result report keeps the formula itself, not only its result
     */
    boolean isReserveInResult();

    /**
     * @return whether the result report keeps the formula in write and analysis views
     */
    boolean isReserveOnWriteOrAnaly();
}
