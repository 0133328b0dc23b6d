/*
 * Formlet that reads its form template from a resource at tplPath through IOUtils, using this
 * class as the anchor, instead of taking it from the form cache. Parameters given to the
 * constructor are held by ParameterFormlet and merged into the session map when session info is
 * created.
 */
package com.fr.web.weblet;

import com.fr.form.main.Form;
import com.fr.general.IOUtils;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.web.session.SessionLocalManager;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class EmbeddedTplFormlet extends ParameterFormlet {

    static {
        verifyLicense2();
    }

    public EmbeddedTplFormlet(String tplPath) {
        super(tplPath);
    }

    public EmbeddedTplFormlet(String tplPath, Map paramterMap) {
        super(tplPath, paramterMap);
    }

    @Override
    protected Form createForm(HttpServletRequest req) throws Exception {

        Form form = new Form();

        try {
            try {
                InputStream in = IOUtils.getResourceAsStream(this.tplPath, EmbeddedTplFormlet.class);
                try {
                    form.readStream(in);
                } finally {
                    // The stream is closed whether readStream succeeds or throws; the null check
                    // covers a resource that could not be opened.
                    if (in != null) {
                        in.close();
                    }
                }
            } catch (Exception e) {
                // Failures are first wrapped by SessionLocalManager and then wrapped again in a
                // plain Exception that keeps the message and the first wrapper as cause.
                throw SessionLocalManager.createLogPackedException(e);
            }
        } catch (Exception e) {
            throw new Exception(e.getMessage(), e);
        }

        return form;
    }

    /**
     * Runs once when the class loads. It rejects a missing license, and a license class exposing
     * non-native is*, get*, max* or listed methods other than getJSONObject.
     */
    private static void verifyLicense2() {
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
