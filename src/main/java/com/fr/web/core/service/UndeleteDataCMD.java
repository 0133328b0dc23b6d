/*
 * Handles "undelete_w_data" by checking that the report session exists and then delegating to the
 * shared write-action routine writeRemoveLegacy, with its last argument fixed to false. A missing
 * session is reported through the error handler with the command name and session id. The license
 * check runs at class load.
 */
package com.fr.web.core.service;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionPoolManager;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UndeleteDataCMD extends ActionNoSessionCMD {

    public UndeleteDataCMD() {
    }

    @Override
    public String getCMD() {
        return "undelete_w_data";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse response, String sessionID)
            throws Exception {
        ReportSessionIDInfor se = SessionPoolManager.getSessionIDInfor(sessionID, ReportSessionIDInfor.class);
        if (se == null) {
            ErrorHandlerHelper.getErrorHandler().error(req, response, "cmd: \"" + getCMD() + "\", SessionID: \"" + sessionID + "\" not exist.");
            return;
        }
        // On the success path all response writing happens inside writeRemoveLegacy, since this
        // method writes nothing itself. The flag is always false, so every request takes the same
        // branch of that routine.
        ReportWriteActions.writeRemoveLegacy(se, req, response, false);
    }

    static {
        // Throws on a missing license or on any public getter-style license method that is not
        // native. This prevents the class from initializing.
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
