package com.fr.web.weblet;

import com.fr.decision.webservice.v10.login.LoginService;
import com.fr.form.main.Form;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.web.SessionProvider;
import com.fr.web.Browser;
import com.fr.web.core.FormSessionIDInfor;
import com.fr.web.core.WebContext;
import com.fr.web.session.SessionLocalManager;
import com.fr.web.weblet.cache.FormEntryManager;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Formlet whose form comes from FormEntryManager's cache and which assembles its own session info.
 * createSessionIDInfor merges the instance parameters into the caller's map. It then builds a web
 * context from the session id, the resolved browser, the template path and the current user name,
 * and wraps the form from createForm in a FormSessionIDInfor. Construction follows
 * ParameterFormlet.
 */
public class FSFormlet extends ParameterFormlet {

    static {
        verifyLicense4();
    }

    public FSFormlet() {
        super();
    }

    public FSFormlet(String tplPath) {
        super(tplPath);
    }

    public FSFormlet(String tplPath, Map paramterMap) {
        super(tplPath, paramterMap);
    }

    public SessionProvider createSessionIDInfor(HttpServletRequest req, String sessionID, Map map) throws Exception {
        // The caller's map is changed in place, and instance parameters overwrite entries that
        // have the same key.
        if (getParameterMap() != null) {
            map.putAll(getParameterMap());
        }
        SessionProvider sessionIDInfor = null;
        Browser browser = Browser.resolve(req);
        String browserInfo = browser.toString();
        // Unlike Formlet, the context receives the full template path rather than the name
        // stripped of folders and extension.
        WebContext context = new WebContext(sessionID, browserInfo, this.tplPath);
        context.setUserName(LoginService.getInstance().getCurrentUserNameFromRequest(req));
        // This override sets no path prefix, source or referrer on the result.
        sessionIDInfor = new FormSessionIDInfor(this.createForm(req), this.tplPath, map).
                buildWebContext(context);
        return sessionIDInfor;
    }

    protected Form createForm(HttpServletRequest req) throws Exception {
        try {
            try {
                // The form is looked up by template path; any failure is wrapped by
                // SessionLocalManager and then wrapped again in a plain Exception.
                return FormEntryManager.getInstance().getFormFromCache(this.tplPath);
            } catch (Exception e) {
                throw SessionLocalManager.createLogPackedException(e);
            }
        } catch (Exception e) {
            throw new Exception(e.getMessage(), e);
        }
    }

    /**
     * Static-load license check: it throws on a null license or on a non-native is*, get*, max* or
     * listed method, with getJSONObject exempt.
     */
    private static void verifyLicense4() {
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
