package com.fr.stable.script;

import com.fr.calculate.cell.CellProvider;

/**
 * The context of calculations: how their results become plain values.
 */
public class CalculatorProviderContext {

    /**
     * A cell (as a formula like =A1 gives it) becomes its value; other results stay.
     */
    private static final ValueConverter VALUE_CONVERTER = new ValueConverter() {
        @Override
        public Object result2Value(Object result) {
            return result instanceof CellProvider ? ((CellProvider) result).getValue() : result;
        }
    };

    private CalculatorProviderContext() {
    }

    public static ValueConverter getValueConverter() {
        return VALUE_CONVERTER;
    }
}
