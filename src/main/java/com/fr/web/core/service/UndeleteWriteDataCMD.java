/*
 * Handles "undelete_w_data". It resolves the report session and passes it, with the request and
 * response, to ReportWriteActions.undeleteUnsupported, which writes the reply. An expired or
 * unknown session is reported through the error handler instead, and loading the class runs the
 * shared license check.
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

public class UndeleteWriteDataCMD extends ActionNoSessionCMD {

    /**
     * 获得书写 cmd 协议
     *
     * @return cmd
     */
    @Override
    public String getCMD() {
        return "undelete_w_data";
    }

    /**
     * 执行cmd 方法
     *
     * @param req req
     * @param res res
     * @param sessionID sessionID
     * @throws Exception 抛出产生的异常
     */
    @Override
    public void actionCMD(HttpServletRequest req,
                          HttpServletResponse res,
                          String sessionID) throws Exception {
        ReportSessionIDInfor sessionIDInfor = SessionPoolManager.getSessionIDInfor(sessionID, ReportSessionIDInfor.class);
        // A null session makes the error handler write the timeout text, and the method returns
        // before delegating.
        if (sessionIDInfor == null) {
            ErrorHandlerHelper.getErrorHandler().error(req, res, "Reportlet SessionID: \"" + sessionID + "\" time out.");
            return;
        }
        // Any response content on this path comes from undeleteUnsupported; nothing is printed
        // here.
        ReportWriteActions.undeleteUnsupported(sessionIDInfor, req,res);
    }

    static {
        // The license check runs once at class initialization, and a failure blocks this class
        // from loading.
        checkLicense();
    }
    

    /**
     * Throws when no license exists, or when the license class exposes a public non-native method
     * whose name starts with is, get or max or is in illegalNames, with getJSONObject exempt.
     */
    private static void checkLicense() {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        Method[] methods = license.getClass().getMethods();
        String[] illegalNames = new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
        for (Method m : methods) {
            String name = m.getName();
            if (!name.equals("getJSONObject")) {
                if (name.startsWith("is")
                        || name.startsWith("get")
                        || name.startsWith("max")
                        || ArrayUtils.contains(illegalNames, name)) {
                    if (!Modifier.isNative(m.getModifiers())) {
                        throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
                    }
                }
            }
        }
    }
}
