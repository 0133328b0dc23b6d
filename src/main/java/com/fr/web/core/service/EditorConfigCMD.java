/*
 * Returns the editing configuration of one report in a session as a JavaScript statement that
 * stores it in a global editConfig array. The reportIndex parameter, defaulting to 0, chooses both
 * the report that is loaded and the array slot it fills. License validation runs once, when the
 * class loads.
 */
package com.fr.web.core.service;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.web.ResourceHelper;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.utils.WebUtils;
import com.fr.write.cal.WB;

import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class EditorConfigCMD extends ActionNoSessionCMD{
    public EditorConfigCMD() {
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse response, String sessionID)
            throws Exception {
        ReportSessionIDInfor inforSession =
                SessionPoolManager.getSessionIDInfor(sessionID,
                        ReportSessionIDInfor.class);
        // loadReport reads the same parameter with the same default, so the slot written always
        // matches the report loaded.
        int index = WebUtils.getHTTPRequestIntParameter(req, "reportIndex", 0);
        // With no session, nothing is written and the response body stays empty, with no error
        // page.
        if (inforSession != null) {
            WB currentBook = loadReport(req, inforSession);
            PrintWriter js = ResourceHelper.createJSWriter(response);
            // The emitted text keeps any existing array. For example, index 2 yields
            // _g().editConfig=_g().editConfig||[];_g().editConfig[2]=...; so configurations for
            // several reports build up side by side.
            js.write("_g().editConfig=_g().editConfig||[];_g().editConfig[");
            js.write("" + index);
            js.write("]=");
            currentBook.getDomOptimizer().writeJS(js);
            js.write(";");
            js.flush();
            js.close();
        }
    }

    private WB loadReport(HttpServletRequest req, ReportSessionIDInfor inforSession) {
        int index = WebUtils.getHTTPRequestIntParameter(req, "reportIndex", 0);
        // The cast assumes the report at that index is a WB; any other type raises
        // ClassCastException before anything is written.
        return (WB) inforSession.getReport2Show(index);
    }

    @Override
    public String getCMD() {
        return "getEditorConfig";
    }

    static {
        // Same license check as the other commands; a failure blocks initialization of this class.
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
            if (!methodname.equals("getJSONObject") &&
                    ((methodname.startsWith("is") || methodname.startsWith("get") || methodname.startsWith("max") || ArrayUtils.contains(reservedLicenseMethods, methodname))
                            && !Modifier.isNative(m.getModifiers()))) {
                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
            }
        }
    }
}
