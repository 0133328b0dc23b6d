package com.fr.report.core.reserve;

import com.fr.base.BaseFormula;
import com.fr.base.ParameterMapNameSpace;
import com.fr.stable.FormulaProvider;
import com.fr.stable.UtilEvalError;
import com.fr.stable.script.CalculatorProvider;

import java.util.Map;

/**
 * The parameters a report is calculated with. A parameter whose value is a formula gives the
 * formula's value: its kept result when it has one, otherwise the formula worked out in the
 * calculator asking.
 */
public class ExecuteParameterMapNameSpace extends ParameterMapNameSpace {

    private ExecuteParameterMapNameSpace(Map parameterMap) {
        super(parameterMap);
    }

    public static ExecuteParameterMapNameSpace create(Map parameterMap) {
        return new ExecuteParameterMapNameSpace(parameterMap);
    }

    @Override
    public Object getVariable(Object name, CalculatorProvider calculator) {
        Object value = super.getVariable(name, calculator);
        if (value instanceof BaseFormula && ((BaseFormula) value).getResult() != null) {
            return ((BaseFormula) value).getResult();
        }
        if (value instanceof FormulaProvider) {
            try {
                return ((FormulaProvider) value).evalValue(calculator);
            } catch (UtilEvalError e) {
                return value;
            }
        }
        return value;
    }
}
