/*
 * Orders KeyedCell objects by their keys using ComparatorUtils.compare, and reverses that result
 * unless the sort order is 1. The comparator holds no state besides the sort order, which is fixed
 * at construction. Arguments that are not KeyedCell instances fail with a ClassCastException at
 * the cast.
 */
package com.fr.report.core.expand;

import com.fr.general.ComparatorUtils;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Comparator;

public class SortOrderComparator implements Comparator {
    // 1 sorts ascending, anything else descending
    private int sortOrder = 1;

    static {
        verifyLicense();
    }

    /**
     * Any int is accepted: 1 sorts ascending, and any other value, such as 0, -1 or 2, sorts
     * descending.
     */
    public SortOrderComparator(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public int compare(Object o1, Object o2) {
        KeyedCell keyedCell1 = (KeyedCell) o1;
        KeyedCell keyedCell2 = (KeyedCell) o2;

        // Only the keys are compared; the cells themselves never affect the order.
        int result = ComparatorUtils.compare(keyedCell1.getKey(),
                keyedCell2.getKey());
        if (this.sortOrder == 1) {
            return result;
        } else {
            // Negating flips the direction: a key result of 3 becomes -3, so the larger key sorts
            // first.
            return 0 - result;
        }
    }

    /**
     * Each class in this package repeats this check in its own static block, so loading any one of
     * them enforces it.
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
