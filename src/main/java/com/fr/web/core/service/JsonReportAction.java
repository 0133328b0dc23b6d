/*
 * Serves the "json" command. It throws RegistEditionException unless VT4FR.MobileShow reports
 * support; otherwise it passes the request, the response and the session info string to
 * JsonPageContentHandler to write the JSON page content. A static license check runs when the
 * class loads.
 */
package com.fr.web.core.service;

import com.fr.license.exception.RegistEditionException;
import com.fr.license.function.VT4FR;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.web.core.ActionNoSessionCMD;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class JsonReportAction extends ActionNoSessionCMD {
    public JsonReportAction() {
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionIDInfor) throws Exception {
        // The edition check runs on every request, before anything is written, so an unsupported
        // edition never reaches the handler.
        if(!VT4FR.MobileShow.isSupport()) {
            throw new RegistEditionException(VT4FR.MobileShow);
        }
        JsonPageContentHandler.getInstance().writeJsonPageContent(sessionIDInfor, req, res);
    }

    public String getCMD() {
        return "json";
    }

    static {
        checkLicense();
    }

    /**
     * 校验license
     */
    private static void checkLicense() {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        Method[] methods = license.getClass().getMethods();
        for (Method method : methods) {
            String name = method.getName();
            // getJSONObject is skipped even though it starts with "get", so it is the one accessor
            // that may be non-native.
            if (name.equals("getJSONObject")) {
                continue;
            }
            if (name.startsWith("is") || name.startsWith("get") || name.startsWith("max")
                    || ArrayUtils.contains(new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"}, name)) {
                if (!Modifier.isNative(method.getModifiers())) {
                    throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
                }
            }
        }
    }
}
