/*
 * Handles "append_rc_data". It resolves the report session from the session ID and, when the
 * session exists, hands the request and response to ReportWriteActions.writeSimpleInsert, which
 * produces the reply. An expired or unknown session is reported through the error handler instead,
 * and the class runs the shared license check when it loads.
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

public class AppendRowColumnDataCMD extends ActionNoSessionCMD {

    /**
     * 获得书写 cmd 协议
     *
     * @return cmd
     */
    @Override
    public String getCMD() {
        return "append_rc_data";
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
        // With a null session, the error handler writes the timeout message and the method returns
        // before any write action.
        if (sessionIDInfor == null) {
            ErrorHandlerHelper.getErrorHandler().error(req, res, "Reportlet SessionID: \"" + sessionID + "\" time out.");
            return;
        }
        // The response body is left entirely to writeSimpleInsert; this method writes nothing
        // itself on the success path.
        ReportWriteActions.writeSimpleInsert(sessionIDInfor, req, res);
    }

    static {
        // The license check runs during class initialization, so a failure blocks WriteService
        // from building its command list.
        checkLicense();
    }
    

    /**
     * Throws if the license is null, or if any public is/get/max method or listed name on the
     * license class, apart from getJSONObject, is not native.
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
