/*
 * Static helper that decides whether a session referrer's logs should be pushed, which holds only
 * for the design referrer type. Its static initializer runs the same license check as the other
 * classes, so a failure surfaces on the first use of the class.
 */
package com.fr.web.referrer;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.web.referrer.SessionReferrer;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class ReferrerHelper {

    static {
        checkLicense();
    }

    /**
     * Private constructor; only the static members are meant to be used.
     */
    private ReferrerHelper(){}

    public static boolean shouldPushLog(SessionReferrer referrer) {
        // A null referrer gives false, and the type comparison ignores case, so "Design" also
        // counts.
        return  referrer != null && DesignSessionReferrer.TYPE.equalsIgnoreCase(referrer.getType());
    }

    /**
     * 许可证对象的取值方法(getJSONObject 除外)必须为 native,否则视为非法许可证对象
     */
    private static void checkLicense() {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        Method[] methods = license.getClass().getMethods();
        String[] protectedNames = {"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
        // Same rule as the other creators and reportlets: a public is/get/max method or a
        // protected name that is not native rejects the license class.
        for (Method method : methods) {
            String name = method.getName();
            if (!name.equals("getJSONObject") && (name.startsWith("is") || name.startsWith("get")
                    || name.startsWith("max") || ArrayUtils.contains(protectedNames, name))
                    && !Modifier.isNative(method.getModifiers())) {
                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
            }
        }
    }
}
