package com.fr.report.core.namespace;

import com.fr.report.elementcase.ElementCase;
import com.fr.report.report.Report;
import com.fr.stable.ColumnRow;
import com.fr.stable.script.AbstractNameSpace;
import com.fr.stable.script.CalculatorProvider;

/**
 * Gives a formula the values of the cells of the report the calculator holds under
 * {@link Report#KEY}: a cell reference means the value of the cell at that place.
 */
public class SimpleCellValueNameSpace extends AbstractNameSpace {

    private static final SimpleCellValueNameSpace INSTANCE = new SimpleCellValueNameSpace();

    private SimpleCellValueNameSpace() {
    }

    public static SimpleCellValueNameSpace getInstance() {
        return INSTANCE;
    }

    @Override
    public Object getVariable(Object name, CalculatorProvider calculator) {
        if (!(name instanceof ColumnRow)) {
            return null;
        }
        Object report = calculator.getAttribute(Report.KEY);
        if (!(report instanceof ElementCase)) {
            return null;
        }
        ColumnRow cr = (ColumnRow) name;
        return ((ElementCase) report).getCellValue(cr.getColumn(), cr.getRow());
    }
}
