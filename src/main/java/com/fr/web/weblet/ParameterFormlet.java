package com.fr.web.weblet;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.web.SessionProvider;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Formlet that carries a parameter map and copies it into the session map before the base class
 * builds session info. The one-argument constructor supplies an empty HashMap, so the map is
 * non-null unless a caller passes or sets null.
 */
public abstract class ParameterFormlet extends Formlet {
    /**
     * Left null by the no-argument constructor.
     */
    protected Map<String, Object> parameterMap;

    static {
        verifyLicense3();
    }

    public ParameterFormlet() {
        super();
    }

    public ParameterFormlet(String tplPath) {
        this(tplPath, new HashMap<String, Object>());
    }

    public ParameterFormlet(String tplPath, Map<String, Object> paramterMap) {
        super();
        // setTplPath and setParameterMap can be overridden, so a subclass override runs here
        // during construction, before that subclass's own fields are initialised.
        this.setTplPath(tplPath);
        this.setParameterMap(paramterMap);
    }

    public SessionProvider createSessionIDInfor(HttpServletRequest req, String sessionID, Map<String, Object> map) throws Exception {
        Map<String, Object> params = this.getParameterMap();
        if (params != null) {
            // Copied into the caller's map, overwriting entries with the same key, before
            // Formlet.createSessionIDInfor reads it.
            map.putAll(params);
        }
        return super.createSessionIDInfor(req, sessionID, map);
    }

    public Map<String, Object> getParameterMap() {
        return this.parameterMap;
    }

    public void setParameterMap(Map<String, Object> paramterMap) {
        this.parameterMap = paramterMap;
    }

    /**
     * Static-load license check, identical in rule to the other formlet classes.
     */
    private static void verifyLicense3() {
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
