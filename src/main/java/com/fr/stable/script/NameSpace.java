package com.fr.stable.script;

/**
 * A source of variables for formula evaluation. The name is a String ("$para", "LAYER1") or a
 * cell atom (ColumnRowRange, ColumnRow); null means "not known here".
 */
public interface NameSpace {

    Object getVariable(Object name, CalculatorProvider calculator);
}
