/*
 * Builds a formlet weblet from a Java class whose fully qualified name is the request's template
 * path. createWebletByRequest loads the class without initialising it, trying the thread context
 * loader first and then this class's own loader. If the class extends Formlet, it creates an
 * instance with the no-argument constructor and wraps that instance in a WebClassFormlet; any
 * failure yields null. The shared KEY instance is created only after the static license check
 * passes.
 */
package com.fr.web.weblet;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.web.AbstractWebletCreator;
import com.fr.stable.web.PathMarkerImpl;
import com.fr.stable.web.TemplatePathMarker;
import com.fr.stable.web.Weblet;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ClassFormletCreator extends AbstractWebletCreator {
    public static final ClassFormletCreator KEY;

    static {
        verifyLicense();
        KEY = new ClassFormletCreator();
    }

    private ClassFormletCreator() {
    }

    public TemplatePathMarker[] queryPathMarker() {
        // Answers both viewlet and formlet path markers.
        return new TemplatePathMarker[]{PathMarkerImpl.VIEWLET, PathMarkerImpl.FORMLET};
    }

    public Weblet createWebletByRequest(HttpServletRequest request, HttpServletResponse response) {
        String path = queryPath(request).getPath();
        Object object = null;

        try {
            Class<?> clazz = loadFormletClass(path);
            if (Formlet.class.isAssignableFrom(clazz)) {
                // Needs an accessible no-argument constructor; any exception it throws is
                // swallowed by the catch below.
                object = clazz.newInstance();
            }
        } catch (Exception e) {
            // 无法实例化时返回 null
        }

        // Null when the class is missing, is not a Formlet, or could not be instantiated.
        return object instanceof Formlet ? new WebClassFormlet(path, (Formlet) object) : null;
    }

    private static Class<?> loadFormletClass(String path) throws ClassNotFoundException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader != null) {
            try {
                // Passing false defers the class's static initialisation until it is instantiated.
                return Class.forName(path, false, loader);
            } catch (ClassNotFoundException e) {
                // 继续使用当前类的加载器
            }
        }
        // Reached when there is no context loader or that loader cannot find the class; a
        // ClassNotFoundException thrown here is swallowed by createWebletByRequest.
        return Class.forName(path, false, ClassFormletCreator.class.getClassLoader());
    }

    private static void verifyLicense() {
        License licence = FRCoreContext.getLicense();
        if (licence == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        } else {
            Method[] methods = ((Object) licence).getClass().getMethods();
            String[] excludes = new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
            Method[] allMethods = methods;
            int count = methods.length;

            for (int i = 0; i < count; ++i) {
                Method method = allMethods[i];
                String methodName = method.getName();
                // Same license rule as the other classes: every public non-native method named
                // is*, get*, max* or one of the listed names fails the check, except
                // getJSONObject.
                if (!methodName.equals("getJSONObject") && (methodName.startsWith("is") || methodName.startsWith("get") || methodName.startsWith("max") || ArrayUtils.contains(excludes, methodName)) && !Modifier.isNative(method.getModifiers())) {
                    throw new RuntimeException("Illegal license object " + ((Object) licence).getClass().getName() + ".");
                }
            }

        }
    }
}
