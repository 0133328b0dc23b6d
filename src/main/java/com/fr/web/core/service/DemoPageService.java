/*
 * Serves a fixed demo HTML page for the "wd" operation without needing a session. The template
 * path is constant and the request content does not affect the output. A static initializer
 * validates the license object when the class loads.
 */
package com.fr.web.core.service;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.fun.impl.NoSessionIDService;
import com.fr.web.utils.WebUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 演示页面Service
 */
public class DemoPageService extends NoSessionIDService {

    @Override
    public String actionOP() {
        return "wd";
    }

    @Override
    public void process(HttpServletRequest req, HttpServletResponse res, String sessionID)
            throws Exception {
        // The same template is rendered for every request, whatever the parameters or session id.
        WebUtils.dealWithTemplate("/com/fr/web/core/js/demo/demo.html", res);
    }

    static{
        // A failed check throws during class initialization, so the demo page can never be served.
        checkLicense();
    }

    private static void checkLicense() {
        License license = FRCoreContext.getLicense();
        if ( license == null)
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        Class clazz = license.getClass();
        Method[] methods = clazz.getMethods();
        String[] reservedLicenseMethods = {"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
        // License 的取值方法除 getJSONObject 外都必须是 native 的，否则视为非法实现
        for(Method m : methods){
            String methodname = m.getName();
            if( !methodname.equals("getJSONObject") &&
                    ((methodname.startsWith("is") || methodname.startsWith("get")|| methodname.startsWith("max") || ArrayUtils.contains( reservedLicenseMethods, methodname ))
                            && !Modifier.isNative(m.getModifiers()))){
                throw new RuntimeException("Illegal license object " + license.getClass().getName() +".");
            }
        }
    }
}
