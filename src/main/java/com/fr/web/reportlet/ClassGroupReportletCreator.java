/*
 * Singleton creator for class reportlets addressed by the plural VIEWLETS and REPORTLETS path
 * markers, with all loading logic inherited from AbstractClassReportletCreator. Static
 * initializers run in textual order, so the license check finishes before KEY is constructed.
 */
package com.fr.web.reportlet;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.web.PathMarkerImpl;
import com.fr.stable.web.TemplatePathMarker;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class ClassGroupReportletCreator extends AbstractClassReportletCreator {
    static {
        checkLicense();
    }
    /**
     * The only instance, since the constructor is private.
     */
    public static final ClassGroupReportletCreator KEY = new ClassGroupReportletCreator();

    private ClassGroupReportletCreator() {
    }

    public TemplatePathMarker[] queryPathMarker() {
        // Builds a new array on each call, so a caller that modifies it does not affect later
        // calls.
        return (new TemplatePathMarker[]{PathMarkerImpl.VIEWLETS, PathMarkerImpl.REPORTLETS});
    }

    /**
     * 许可证对象的取值方法(getJSONObject 除外)必须为 native,否则视为非法许可证对象
     */
    private static void checkLicense() {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        // Collects every public method of the runtime license class, inherited ones included, for
        // the native check below.
        Method[] methods = license.getClass().getMethods();
        String[] protectedNames = {"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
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
