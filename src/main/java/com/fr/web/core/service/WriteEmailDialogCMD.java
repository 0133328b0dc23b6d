/*
 * Answers the "write_email_dialog" command by writing the configured sender address as plain text,
 * after confirming that the request's session is a live report session. A static initializer
 * validates the license object when the class first loads, so a failed check stops the command
 * from ever being used.
 */
package com.fr.web.core.service;

import com.fr.base.ConfigManager;
import com.fr.base.EmailManagerProvider;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WriteEmailDialogCMD extends ActionNoSessionCMD {

    public WriteEmailDialogCMD() {
    }

    @Override
    public String getCMD() {
        return "write_email_dialog";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse response, String sessionID)
            throws Exception {
        // Only the existence of a report session is checked here; nothing in it is read
        // afterwards.
        Object obj = SessionPoolManager.getSessionIDInfor(sessionID, ReportSessionIDInfor.class);
        if (obj == null) {
            ErrorHandlerHelper.getErrorHandler().error(req, response, "Sessiontime out");
            return;
        }
        EmailManagerProvider emailManager = ConfigManager.getProviderInstance().getEmailManager();
        PrintWriter printwriter = WebUtils.createPrintWriter(response);
        // When no email manager is configured, the fixed text "Incorrect Args" is written in place
        // of an address, so the client can tell the two outcomes apart only by content.
        if (emailManager != null) {
            printwriter.print(emailManager.getFromEmailAddress());
        } else {
            printwriter.print("Incorrect Args");
        }
        printwriter.flush();
        printwriter.close();
    }

    static {
        // An exception thrown here surfaces as an ExceptionInInitializerError on first load, and
        // later uses of the class then fail with NoClassDefFoundError.
        checkLicense();
    }

    private static void checkLicense() {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        Class clazz = license.getClass();
        Method[] methods = clazz.getMethods();
        String[] reservedLicenseMethods = {"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
        // License 的取值方法除 getJSONObject 外都必须是 native 的，否则视为非法实现
        for (Method m : methods) {
            String methodname = m.getName();
            // getMethods lists public methods including inherited ones, so Object's native
            // getClass passes while a public non-native method named like isX fails; names outside
            // the prefixes and the reserved list, such as toString, are never checked.
            if (!methodname.equals("getJSONObject") &&
                    ((methodname.startsWith("is") || methodname.startsWith("get") || methodname.startsWith("max") || ArrayUtils.contains(reservedLicenseMethods, methodname))
                            && !Modifier.isNative(m.getModifiers()))) {
                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
            }
        }
    }
}
