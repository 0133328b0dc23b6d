/*
 * Handles "delete_rc_data". It resolves the report session and passes the request and response to
 * ReportWriteActions.writeSimpleDelete, which writes the reply. An expired or unknown session is
 * answered by the error handler instead, and loading the class runs the shared license check.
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

public class DeleteRowColumnDataCMD extends ActionNoSessionCMD {

    /**
     * 获得书写 cmd 协议
     *
     * @return cmd
     */
    @Override
    public String getCMD() {
        return "delete_rc_data";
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
        // A null lookup means the session timed out or never existed. The error handler answers,
        // and no delete is attempted.
        if (sessionIDInfor == null) {
            ErrorHandlerHelper.getErrorHandler().error(req, res, "Reportlet SessionID: \"" + sessionID + "\" time out.");
            return;
        }
        // This method writes nothing on the success path; writeSimpleDelete owns the whole
        // response.
        ReportWriteActions.writeSimpleDelete(sessionIDInfor, req, res);
    }

    static {
        // The license check runs at class initialization, so a throw prevents this command, and
        // the WriteService that creates it, from loading.
        checkLicense();
    }
    

    /**
     * Rejects a null license, or any license whose public is/get/max methods or listed names,
     * other than getJSONObject, are not declared native.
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
