/*
 * Resolves cell-reference keys during formula evaluation against the element case that the
 * calculator holds under ElementCase.KEY. A reference with no end part returns the single cell at
 * its position. A range returns an FArray of cells collected column by column, then row by row,
 * over the normalised rectangle. Loading the class first runs the same license check as the other
 * classes in this package.
 */
package com.fr.report.core;

import com.fr.general.FArray;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.cell.CellElement;
import com.fr.report.elementcase.ElementCase;
import com.fr.stable.ArrayUtils;
import com.fr.stable.ColumnRow;
import com.fr.stable.script.AbstractNameSpace;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ColumnRowLiteral;
import com.fr.stable.script.ColumnRowRange;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 处理getVariable(ColumnRowRange)类型的调用
 *
 */
public class SimpleColumnRowNameSpace extends AbstractNameSpace {
    static {
        validateLicense();
    }

    /**
     * Returns null when there is no element case. Without a "to" part, the cell found at the
     * "from" position is returned as is and may be null.
     */
    public static Object resolveColumnRowRange(ColumnRowRange crr,
                                               ElementCase elementCase) {
        if (elementCase == null) {
            return null;
        }
        ColumnRowLiteral from = crr.getFrom();
        ColumnRowLiteral to = crr.getTo();
        ColumnRow fcr = from.getTargetColumnRow();
        ColumnRow tcr = to == null ? null : to.getTargetColumnRow();
        if (to == null) {
            return elementCase.getCellElement(fcr.getColumn(), fcr.getRow());
        } else {
            List result = new ArrayList();
            // Corners may be given in any order. Example: from (3,5) to (1,2) scans columns 1..3
            // and rows 2..5.
            int minColumn = Math.min(fcr.getColumn(), tcr.getColumn());
            int maxColumn = Math.max(fcr.getColumn(), tcr.getColumn());
            int minRow = Math.min(fcr.getRow(), tcr.getRow());
            int maxRow = Math.max(fcr.getRow(), tcr.getRow());
            for (int column = minColumn; column <= maxColumn; column++) {
                for (int row = minRow; row <= maxRow; row++) {
                    CellElement ce = elementCase.getCellElement(column, row);
                    // A cell that covers several positions is added only at the position equal to
                    // its own column and row, so it appears once in the result.
                    if (ce != null && ce.getColumn() == column && ce.getRow() == row) {// 区域元素只算一次
                        result.add(ce);
                    }
                }
            }
            return new FArray(result);
        }
    }

    @Override
    public Object getVariable(Object key, CalculatorProvider cal) {
        if (!(key instanceof ColumnRowRange)) {
            return null;
        }
        return resolveColumnRowRange((ColumnRowRange)key, (ElementCase)cal.getAttribute(ElementCase.KEY));
    }

    /**
     * Same check as in SheetUtils: a missing license, or a matching accessor that is not native,
     * throws and stops the class from initialising.
     */
    private static void validateLicense() {
        License trialLic = FRCoreContext.getLicense();
        if (trialLic == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        Method[] methods = trialLic.getClass().getMethods();
        String[] keys = new String[] {"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
        for (Method m : methods) {
            String mName = m.getName();
            if (!mName.equals("getJSONObject")
                    && (mName.startsWith("is") || mName.startsWith("get") || mName.startsWith("max") || ArrayUtils.contains(keys, mName))) {
                if (!Modifier.isNative(m.getModifiers())) {
                    throw new RuntimeException("Illegal license object " + trialLic.getClass().getName() + ".");
                }
            }
        }
    }
}
