package com.fr.stable.script;

/**
 * The context of calculations: how results become values.
 */
public class CalculatorProviderContext {
}
