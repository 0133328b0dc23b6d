/*
 * Routes "fr_log" service requests to eleven no-session log actions, covering the log views,
 * printing and the log configuration get and set commands. The request is dispatched only when the
 * current user name is non-empty and equals the root manager's name; any other caller gets a
 * localized no-privilege exception. Every action instance is created in the field initializer, so
 * constructing the dispatcher also initializes each action class and runs each class's static
 * license check. The dispatcher runs the same license check in its own static block.
 */
package com.fr.web.core.service;

import com.fr.decision.webservice.v10.login.LoginService;
import com.fr.general.ComparatorUtils;
import com.fr.general.Inter;
import com.fr.privilege.PrivilegeManager;
import com.fr.privilege.PrivilegeManagerProvider;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.impl.NoSessionIDService;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 日志相关Action
 */
public class LogActionDispatcher extends NoSessionIDService {
    /**
     * Built once per dispatcher instance. If any action class fails its static license check here,
     * constructing the dispatcher fails.
     */
    private ActionNoSessionCMD[] actions = {
            new LogMainAction(),
            new ExecuteLogAction(),
            new ExecuteParamLogAction(),
            new ExportLogAction(),
            new ExportParamLogAction(),
            new PrintAction(),
            new ParamPrintAction(),
            new ErrorLogAction(),
            new ErrorInfoLogAction(),
            new LogConfigSetAction(),
            new LogConfigGetAction()
    };

    public LogActionDispatcher() {
    }

    public String actionOP() {
        // Operation name this service answers to.
        return "fr_log";
    }

    public void process(HttpServletRequest req, HttpServletResponse res, String op) throws Exception {
        PrivilegeManagerProvider pm = PrivilegeManager.getProviderInstance();
        // The user name comes from the login service, not from a session ID, matching the
        // no-session base class.
        String username = LoginService.getInstance().getCurrentUserNameFromRequest(req);
        // Both conditions are required. A missing or empty user name is rejected before any
        // comparison. Any logged-in user other than the root manager is also rejected, so non-root
        // admins cannot reach the log actions.
        if (!StringUtils.isEmpty(username) && ComparatorUtils.equals(username, pm.getRootManagerName())) {
            // The full action array is handed over, and the dispatcher picks the action whose
            // command matches the request.
            WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, actions);
        } else {
            throw new RuntimeException(Inter.getLocText("Fine-Engine_Report_No_Priviledege"));
        }
    }

    static {
        verifyLicense();
    }
    private static void verifyLicense() {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }

        Method[] methods = license.getClass().getMethods();
        String[] checks = new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};

        for (Method method : methods) {
            String name = method.getName();
            if (name.equals("getJSONObject")) {
                continue;
            }
            if ((name.startsWith("is") || name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(checks, name)) && !Modifier.isNative(method.getModifiers())) {
                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
            }
        }
    }
}
