/*
 * Outlet typed to String whose out() always returns null, so it produces no XML text. Its only
 * other behavior is the license check in the static initializer. That check throws during class
 * initialization if no license exists, or if the license class exposes non-native public methods
 * named like getters or listed by name.
 */
package com.fr.web.output.xml;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.web.output.AbstractOutlet;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class XMLOutlet extends AbstractOutlet<String> {

    static {
        checkLicense();
    }

    @Override
    public String out() {
        return null;
    }

    /**
     * Same rule as the other license checks: getJSONObject is skipped, and any other matching
     * public method must be native.
     */
    private static void checkLicense() {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        Method[] methods = license.getClass().getMethods();

        String[] white_name = new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};

        for (Method method : methods) {
            String name = method.getName();
            if (name.equals("getJSONObject")) {
                continue;
            }
            if ((name.startsWith("is") ||
                    name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(white_name, name)) &&
                    !Modifier.isNative(method.getModifiers())) {
                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
            }
        }
    }
}
