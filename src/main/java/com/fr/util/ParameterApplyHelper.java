package com.fr.util;

import com.fr.base.BaseFormula;

/**
 * Helpers for applying the parameters of a report before it is calculated.
 */
public class ParameterApplyHelper {

    private ParameterApplyHelper() {
    }

    /**
     * @return whether the parameter value is a formula not evaluated yet
     */
    public static boolean checkFormulaUnresolved(Object value) {
        return value instanceof BaseFormula && ((BaseFormula) value).getResult() == null;
    }

    /**
     * @return whether evaluating a formula gave a value to keep as its result
     */
    public static boolean checkEvolved(Object result) {
        return result != null;
    }
}
