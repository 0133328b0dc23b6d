/*
 * Base creator that turns a request path into a class-backed reportlet. The subclass's path
 * markers let queryPath extract a fully qualified class name. That class is loaded, checked
 * against Reportlet, instantiated and wrapped in a WebClassReportlet. Any failure along the way
 * yields null instead of an exception, so callers must treat null as no weblet for that path.
 */
package com.fr.web.reportlet;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.web.AbstractWebletCreator;
import com.fr.stable.web.Weblet;
import com.fr.web.core.Reportlet;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class AbstractClassReportletCreator extends AbstractWebletCreator {
    static {
        checkLicense();
    }

    public AbstractClassReportletCreator() {
    }

    public Weblet createWebletByRequest(HttpServletRequest request, HttpServletResponse response) {
        String reportletPath = this.queryPath(request).getPath();
        Object apt = null;

        try {
            // initialize=false defers the class's static initializers until newInstance; using the
            // context loader lets classes visible only to the current thread's loader be found.
            Class<?> reportletClass = Class.forName(reportletPath, false, reportletClassLoader());
            // Only Reportlet subtypes are instantiated; any other class leaves apt null.
            if (Reportlet.class.isAssignableFrom(reportletClass)) {
                // Needs an accessible no-argument constructor; otherwise the exception is
                // swallowed below and null is returned.
                apt = reportletClass.newInstance();
            }
        } catch (Exception e) {
            // 无法实例化时按非 Reportlet 处理,返回 null
        }

        // instanceof is false for null, so every failure path ends here as null.
        return apt instanceof Reportlet ? new WebClassReportlet(reportletPath, (Reportlet)apt) : null;
    }

    private static ClassLoader reportletClassLoader() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        // Falls back to this class's own loader when the thread has no context loader set.
        return loader != null ? loader : AbstractClassReportletCreator.class.getClassLoader();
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
