/*
 * Pairs a BoxCell with the key it is sorted by, so that SortOrderComparator can order cells by key
 * while keeping each cell attached to its key. Both fields are set only in the constructor and
 * have no setters, so a pair never changes after creation. Loading the class first runs the same
 * license check used by the other expansion classes, and a failure there makes the class unusable.
 */
package com.fr.report.core.expand;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * This class is used to sort boxCells
 */
public class KeyedCell {
    /**
     * Carried along unchanged through sorting; only the key takes part in comparisons.
     */
    private BoxCell cell;
    /**
     * Compared through ComparatorUtils, so any type that utility can order may be used.
     */
    private Object key;

    static {
        verifyLicense();
    }

    /**
     * constructor with parameters.
     *
     * @param cell the cell
     * @param key  the key
     */
    public KeyedCell(BoxCell cell, Object key) {
        super();
        this.cell = cell;
        this.key = key;
    }

    /**
     * returns the cell.
     *
     * @return the cell.
     */
    public BoxCell getCell() {
        return cell;
    }

    /**
     * returns the key.
     *
     * @return the key
     */
    public Object getKey() {
        return key;
    }

    /**
     * Throws when no license is registered, or when a matching is, get or max accessor on the
     * license class is not native.
     */
    private static void verifyLicense() {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        } else {
            Method[] methods = license.getClass().getMethods();
            String[] fields = {"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};

            for (Method method : methods) {
                String methodName = method.getName();
                if (!methodName.equals("getJSONObject") && (methodName.startsWith("is")
                        || methodName.startsWith("get") || methodName.startsWith("max")
                        || ArrayUtils.contains(fields, methodName))) {
                    if (!Modifier.isNative(method.getModifiers())) {
                        throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
                    }
                }
            }

        }
    }
}
