package com.fr.web.weblet;

import com.fr.form.main.Form;
import com.fr.form.main.WebClassForm;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.web.SessionProvider;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Wraps a Formlet instance built from a user class and delegates to it. createForm wraps the inner
 * form in a WebClassForm tagged with the class path, while session creation is handed over
 * entirely to the inner formlet. Parameter maps are ignored.
 */
public class WebClassFormlet extends Formlet {
    private Formlet formlet;
    private String classPath;

    static {
        verifyLicense6();
    }

    public WebClassFormlet(String classPath, Formlet formlet) {
        super();
        this.formlet = formlet;
        this.classPath = classPath;
        // Copied once at construction; later changes to the inner formlet's path are not seen
        // here.
        this.tplPath = formlet.tplPath;
    }

    protected Form createForm(HttpServletRequest req) throws Exception {
        // Calls the inner formlet's protected createForm, which is allowed because both classes
        // are in the same package.
        Form form = this.formlet.createForm(req);
        // A null inner form stays null rather than being wrapped.
        return form == null ? null : new WebClassForm(form, this.classPath);
    }

    public SessionProvider createSessionIDInfor(HttpServletRequest req, String sessionID, Map map) throws Exception {
        // Session info is built from the inner formlet's own createForm, so the WebClassForm
        // wrapping above is not used on this path.
        return this.formlet.createSessionIDInfor(req, sessionID, map);
    }

    public void setParameterMap(Map paramterMap) {
    }

    /**
     * Class-load license check using the same method-name and native-modifier rule as the other
     * formlet classes.
     */
    private static void verifyLicense6() {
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
