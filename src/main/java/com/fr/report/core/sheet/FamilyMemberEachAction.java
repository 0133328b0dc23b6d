/*
 * Turns the list callback into a per-element one: runArray calls run on each element in list
 * order, so subclasses implement only run. This class has its own license check in its static
 * initializer.
 */
package com.fr.report.core.sheet;

import com.fr.calculate.cell.BoxCEProvider;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

public abstract class FamilyMemberEachAction extends FamilyMemberAction {
	@Override
	public void runArray(List<? extends BoxCEProvider> arr) {
		// The size is read again on each pass. An empty list calls run zero times, and a null list
		// throws NullPointerException.
		for (int i = 0; i < arr.size(); i++) {
			run(arr.get(i));
		}
	}

	protected abstract void run(BoxCEProvider cea);

	static {
        verifyLicense();
    }

    /**
     * Java initializes the superclass first, so FamilyMemberAction's copy of this check has
     * already run before this one. Both apply the same native-method rule to the license class.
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
