/*
 * Shared base for the page handlers. It fetches a session typed as ReportSessionIDInfor and picks
 * the page whose number the request carries. The final lookup is split into its own method so that
 * subclasses can change how a page is chosen. Because a superclass initialises before its
 * subclasses, this class's license check runs before theirs.
 */
package com.fr.web.core.service;

import com.fr.page.ReportPageProvider;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.utils.WebUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;

public class BaseReportPageHandler {

    static {
        checkLicense();
    }

    protected ReportSessionIDInfor getSessionIDInfo(String sessionID) {
        // Returns null when no session of this type exists for the ID.
        return SessionPoolManager.getSessionIDInfor(sessionID, ReportSessionIDInfor.class);
    }

    protected ReportPageProvider getCurrentReportPage(HttpServletRequest req, ReportSessionIDInfor sessionIDInfo) {
        // The request's page number is passed on unchanged; the req argument is kept so that
        // overrides can use it, although the base lookup ignores it.
        int reportIndex = WebUtils.receivePageNumber(req);
        return getReportPageBySessionIDInfo(req, sessionIDInfo, reportIndex);
    }

    protected ReportPageProvider getReportPageBySessionIDInfo(HttpServletRequest req, ReportSessionIDInfor sessionIDInfo, int reportIndex) {
        // Callers treat a null result as "no page" and write nothing.
        return sessionIDInfo.getReportPage(reportIndex);
    }

    /**
     * Throws when there is no license, or when any public non-native method of its class starts
     * with "is", "get" or "max" or is in checkList. "getJSONObject" is exempt.
     */
    private static void checkLicense() {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        Method[] methods = license.getClass().getMethods();
        String[] checkList = new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
        for (Method method : methods) {
            String methodName = method.getName();
            if (methodName.equals("getJSONObject")) continue;
            if ((methodName.startsWith("is")
                    || methodName.startsWith("get")
                    || methodName.startsWith("max")
                    || ArrayUtils.contains(checkList, methodName))
                    && !Modifier.isNative(method.getModifiers())
                    ) {
                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
            }
        }
    }
}
