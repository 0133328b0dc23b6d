/*
 * Answers the "pt_check" command with a plain-text status for a template session. It returns
 * "error_1" when no session exists for the "sessionID" parameter, "gening" when the session's
 * "genpdfprint" attribute is true, and "ok" otherwise. A static license check runs once when the
 * class is initialized.
 */
package com.fr.web.core.service;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.core.TemplateSessionIDInfo;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 服务器打印检测
 *
 */
public class PrintTaskCheckAction extends ActionNoSessionCMD {

    static {
        verifyLicense();
    }

    public PrintTaskCheckAction() {
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        PrintWriter writer = WebUtils.createPrintWriter(res);
        // The ID is read as an ordinary parameter named "sessionID", unlike NativePdfPrintAction,
        // which reads it through NetworkHelper.
        String sessionID = WebUtils.getHTTPRequestParameter(req, "sessionID");
        TemplateSessionIDInfo sessionIDInfo = SessionPoolManager.getSessionIDInfor(sessionID, TemplateSessionIDInfo.class);
        if (sessionIDInfo == null) {
            writer.print("error_1");//无该sessionID
        } else {
            // Null and false both lead to "ok". The attribute must hold a Boolean, or the cast
            // throws ClassCastException.
            Boolean generating = (Boolean) sessionIDInfo.getAttribute("genpdfprint");
            if (generating != null && generating) {
                writer.print("gening");//pdf预览中
            } else {
                writer.print("ok");//服务器打印正常
            }
        }
        // Flush and close run after either branch, so every status reply is completed.
        writer.flush();
        writer.close();
    }

    public String getCMD() {
        return "pt_check";
    }

    // 许可证对象的取值方法须为native，否则视为被篡改
    private static void verifyLicense() {
        // A null license, or a matching public getter that is not native, throws and blocks class
        // initialization.
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        } else {
            Class licenseClass = license.getClass();
            Method[] methods = licenseClass.getMethods();
            int count = methods.length;

            for(int i = 0; i < count; ++i) {
                Method method = methods[i];
                String name = method.getName();
                // The same name rules apply as in the other actions; "getJSONObject" is exempt.
                if (!name.equals("getJSONObject") && (name.startsWith("is") || name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"}, name)) && !Modifier.isNative(method.getModifiers())) {
                    throw new RuntimeException("Illegal license object " + licenseClass.getName() + ".");
                }
            }

        }
    }
}
