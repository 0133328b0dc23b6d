/*
 * Creates formlet weblets from requests and from embedded file paths. createWebletByRequest
 * returns the legacy OldWeblet formlet when oldWebletOrServletCheck accepts the request, and a
 * TemplateFormlet otherwise, both for the requested path. createEmbeddedWeblet builds an
 * EmbeddedTplFormlet only for paths that match the FRM extension. The shared KEY instance is built
 * only after the static license check passes.
 */
package com.fr.web.weblet;

import com.fr.base.extension.FileExtension;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.web.AbstractWebletCreator;
import com.fr.stable.web.PathMarkerImpl;
import com.fr.stable.web.TemplatePathMarker;
import com.fr.stable.web.TemplatePathNode;
import com.fr.stable.web.Weblet;
import com.fr.web.reportlet.OldWeblet;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FormletCreator extends AbstractWebletCreator {
    public static final FormletCreator KEY;

    static {
        verifyLicense();
        KEY = new FormletCreator();
    }

    private FormletCreator() {
    }

    public TemplatePathMarker[] queryPathMarker() {
        // Handles both viewlet and formlet path markers, the same pair ClassFormletCreator
        // answers.
        return new TemplatePathMarker[]{PathMarkerImpl.VIEWLET, PathMarkerImpl.FORMLET};
    }

    public FileExtension suffix() {
        return FileExtension.FRM;
    }

    public Weblet createWebletByRequest(HttpServletRequest request, HttpServletResponse response) {
        TemplatePathNode node = this.queryPath(request);
        String path = node.getPath();
        // Both branches use the same resolved path; only the wrapper type differs.
        return this.oldWebletOrServletCheck(request, node) ? OldWeblet.asOldFormlet(path) : new TemplateFormlet(path);
    }

    public Weblet createEmbeddedWeblet(String filePath, Map<String, Object> parameterMap) {
        // A null path or one with another extension returns null.
        if (filePath != null && this.suffix().matchExtension(filePath)) {
            return new EmbeddedTplFormlet(filePath, parameterMap);
        } else {
            return null;
        }
    }

    /**
     * Throws, and so blocks creation of KEY, when the license is absent or its class fails the
     * non-native method-name test; getJSONObject is exempt.
     */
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
                if (!methodName.equals("getJSONObject") && (methodName.startsWith("is") || methodName.startsWith("get") || methodName.startsWith("max") || ArrayUtils.contains(excludes, methodName)) && !Modifier.isNative(method.getModifiers())) {
                    throw new RuntimeException("Illegal license object " + ((Object) licence).getClass().getName() + ".");
                }
            }

        }
    }
}
