/*
 * Handles the "gt" operation by redirecting the browser to the project registration contents page
 * under the servlet URL. The base URL comes from rendering the "${fineServletURL}" template
 * variable, and the fixed path "/v10/register/info/project/contents" is appended to it. Class
 * loading runs the shared license check.
 */
package com.fr.web.core.service;

import com.fr.base.TemplateUtils;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.fun.impl.NoSessionIDOPService;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * gt动作，重定向到注册页面
 */
public class RegisterRedirectService extends NoSessionIDOPService{

    @Override
    public String actionOP() {
        return "gt";
    }

    @Override
    public void process(HttpServletRequest req, HttpServletResponse resp) throws Exception {

        // The rendered URL is used as the prefix unchanged, so if it ends with "/" the redirect
        // target contains a double slash.
        String server_name = TemplateUtils.render("${fineServletURL}");

        String register_str = server_name + "/v10/register/info/project/contents";
        resp.sendRedirect(register_str);
    }

    static {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        } else {
            Method[] methods = license.getClass().getMethods();
            // only native accessors are accepted on the license object
            String[] keyMethodNames = new String[]{"signature", "deadline", "companyName", "projectName",
                    "templateEncryptionKey"};

            for (int i = 0, len = methods.length; i < len; i++) {
                String name = methods[i].getName();
                // Throwing from the static initializer makes the class fail to load, so this
                // operation then cannot be served.
                if (!name.equals("getJSONObject") && (name.startsWith("is") || name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(keyMethodNames, name)) && !Modifier.isNative(methods[i].getModifiers())) {
                    throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
                }
            }
        }
    }

}
