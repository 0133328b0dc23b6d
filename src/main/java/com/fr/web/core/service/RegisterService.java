/*
 * Handles the reg operation. Requests carrying a cmd parameter are dispatched to the two
 * receivers, one of which is the license upload action; all other requests are redirected to the
 * registration page. Because the receivers field builds both actions, creating a RegisterService
 * also initialises their classes and runs their license checks, on top of this class's own static
 * check.
 */
package com.fr.web.core.service;

import com.fr.base.TemplateUtils;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.Service;
import com.fr.stable.web.RequestCMDReceiver;
import com.fr.web.core.WebActionsDispatcher;
import com.fr.web.utils.WebUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RegisterService implements Service {
    /**
     * A fresh pair of receivers is built for each service instance, and the whole array is handed
     * to the dispatcher on every cmd request.
     */
    private RequestCMDReceiver[] receivers = new RequestCMDReceiver[]{new RegisterInfoAction(), new LicenseUploadAction()};
    
    static {
        verifyLicense();
    }
    public String actionOP() {
        return "reg";
    }

    public void process(HttpServletRequest req, HttpServletResponse res, String sessionID, String charset) throws Exception {
        // 带cmd的请求交给接收者（是否已注册、上传许可证）
        if (StringUtils.isNotEmpty(WebUtils.getHTTPRequestParameter(req, "cmd"))) {
            // A missing or empty cmd skips this branch and falls through to the redirect.
            WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, receivers);
            return;
        }
        // 前往注册界面
        String url = TemplateUtils.render("${fineServletURL}") + "/v10/register/info/license";
        // The base URL comes from rendering the fineServletURL template variable, with the fixed
        // register path appended.
        res.sendRedirect(url);
    }
    
    /**
     * Applies the same license-object check as the other actions; any non-native accessor-style
     * method on the license object throws here.
     */
    private static void verifyLicense() {
        License lic = FRCoreContext.getLicense();

        if (lic == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }

        Method[] methods = lic.getClass().getMethods();
        String[] nava = new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey",};

        // 许可证对象的访问方法必须为 native 实现，getJSONObject 除外
        for (int i = 0; i < methods.length; i++) {
            Method k = methods[i];
            String name = k.getName();
            if (name.equals("getJSONObject")) {
                continue;
            }
            if ((name.startsWith("is") || name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(nava, name)) &&
                        !Modifier.isNative(k.getModifiers())) {
                throw new RuntimeException("Illegal license object " + lic.getClass().getName() + ".");
            }
        }
    }
}
