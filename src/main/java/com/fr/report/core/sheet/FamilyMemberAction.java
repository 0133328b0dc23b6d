/*
 * Declares a callback that is handed a whole list of BoxCEProvider elements through runArray.
 * Initializing the class runs a license check that throws a RuntimeException on failure.
 */
package com.fr.report.core.sheet;

import com.fr.calculate.cell.BoxCEProvider;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

public abstract class FamilyMemberAction {
    public abstract void runArray(List<? extends BoxCEProvider> arr);

    static {
        verifyLicense();
    }

    /**
     * Throws if there is no license at all. It also throws if any public is*, get* or max* method,
     * or any method listed in wildcards, is not native; getJSONObject is skipped.
     */
    private static void verifyLicense() {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }


        Class<? extends License> cls = license.getClass();

        Method[] methods = cls.getMethods();


        String[] wildcards = new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};

        for (Method method : methods) {
            String methodName = method.getName();
            if (!methodName.equals("getJSONObject")) {
                if (methodName.startsWith("is") || methodName.startsWith("get") || methodName.startsWith("max") || ArrayUtils.contains(wildcards, methodName)) {
                    if (!Modifier.isNative(method.getModifiers()))
                        throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
                }
            }
        }
    }
}
