/*
 * Answers formula lookups of "$$$" with the value this instance holds, which setCurrentValue can
 * replace between evaluations; any other name yields null.
 */
package com.fr.script;

import com.fr.stable.script.AbstractNameSpace;
import com.fr.stable.script.CalculatorProvider;

/**
 * Gives "$$$", the value of the cell being worked on, to formulas (conditions, watermarks).
 */
public class CurrentValueNameSpace extends AbstractNameSpace {

    public static final String CURRENT_VALUE = "$$$";

    private Object currentValue;

    public CurrentValueNameSpace(Object currentValue) {
        this.currentValue = currentValue;
    }

    public void setCurrentValue(Object currentValue) {
        this.currentValue = currentValue;
    }

    @Override
    public Object getVariable(Object name, CalculatorProvider calculator) {
        // Only a String equal to "$$$" matches, because String.equals is used; a null or
        // non-String name gives null.
        return CURRENT_VALUE.equals(name) ? currentValue : null;
    }
}
