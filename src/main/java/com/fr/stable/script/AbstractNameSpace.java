package com.fr.stable.script;

/**
 * Base of the name spaces: knows no variable until a subclass says otherwise.
 */
public abstract class AbstractNameSpace implements NameSpace {

    @Override
    public Object getVariable(Object name, CalculatorProvider calculator) {
        return null;
    }
}
