package com.fr.report.core.utils;

import com.fr.base.BaseFormula;
import com.fr.log.FineLoggerFactory;
import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.UtilEvalError;

/**
 * Works out formulas of a sheet at a cell.
 */
public class ScriptUtils {

    private ScriptUtils() {
    }

    /**
     * Works out the formula as it stands at the cell: relative references in it are read from
     * that cell. The calculator's current cell is put back afterwards.
     *
     * @param calculator the calculator of the sheet
     * @param formula    the formula
     * @param columnRow  the cell the formula is worked out at
     * @return the value, or null when the formula fails (the error is logged)
     */
    public static Object executeNormalFormula(Calculator calculator, BaseFormula formula, ColumnRow columnRow) {
        ColumnRow old = calculator.getLocator().getCurrent();
        calculator.getLocator().update(columnRow);
        try {
            return formula.evalValue(calculator);
        } catch (UtilEvalError e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return null;
        } finally {
            calculator.getLocator().update(old);
        }
    }
}
