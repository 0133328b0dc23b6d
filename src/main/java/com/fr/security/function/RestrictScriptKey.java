package com.fr.security.function;

import com.fr.stable.script.CalculatorKey;

/**
 * The calculator attribute set while a formula from outside (a browser request) is evaluated, so
 * that functions able to run scripts can refuse.
 */
public class RestrictScriptKey {

    public static final CalculatorKey KEY = CalculatorKey.createKey("RestrictScript");

    private RestrictScriptKey() {
    }
}
