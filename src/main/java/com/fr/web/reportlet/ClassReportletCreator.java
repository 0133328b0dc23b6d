/*
 * Singleton creator for class reportlets addressed by the singular VIEWLET and REPORTLET path
 * markers, with all loading logic inherited from AbstractClassReportletCreator. The license check
 * in the static block runs before KEY is constructed because static initializers execute in
 * textual order.
 */
package com.fr.web.reportlet;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.web.PathMarkerImpl;
import com.fr.stable.web.TemplatePathMarker;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class ClassReportletCreator extends AbstractClassReportletCreator {
    static {
        checkLicense();
    }
    /**
     * The only instance, since the constructor is private.
     */
    public static final ClassReportletCreator KEY = new ClassReportletCreator();

    private ClassReportletCreator() {
    }

    public TemplatePathMarker[] queryPathMarker() {
        // A fresh array on each call; the plural markers belong to ClassGroupReportletCreator.
        return (new TemplatePathMarker[]{PathMarkerImpl.VIEWLET, PathMarkerImpl.REPORTLET});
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
