package com.fr.stable;

import com.fr.stable.script.CalculatorProvider;

/**
 * Something that depends on other named things (widgets, parameters).
 */
public interface DependenceProvider {

    /**
     * @return the names of what this depends on
     */
    String[] dependence(CalculatorProvider calculator);
}
