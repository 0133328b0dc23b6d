/*
 * Singleton service for the "fr_base" op. It passes each request and its session ID to
 * WebActionsDispatcher together with a fixed array of command receivers, which holds only
 * EvaluateFormulaAction. The license check runs in the static initializer before the instance is
 * built. If the check throws, the class fails to initialize and getInstance can never be reached.
 */
package com.fr.web.core.service;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.fun.impl.NoOPService;
import com.fr.stable.web.RequestCMDReceiver;
import com.fr.web.core.WebActionsDispatcher;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ActionDispatcherService extends NoOPService {

    static {
        // Static initializers run in textual order, so this check runs before the instance field
        // below is assigned.
        verifyLicense();
    }

    private static ActionDispatcherService instance = new ActionDispatcherService();

    /**
     * One shared array is handed unchanged to the dispatcher on every request. A new command
     * served under this op needs its receiver instance added here.
     */
    private RequestCMDReceiver[] cmdReceivers = new RequestCMDReceiver[]{new EvaluateFormulaAction()};

    private ActionDispatcherService() {

    }

    public static ActionDispatcherService getInstance() {
        return instance;
    }

    @Override
    public String actionOP() {
        return "fr_base";
    }

    @Override
    public void process(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        WebActionsDispatcher.dealForActionCMD(req, res, sessionID, cmdReceivers);
    }


    /**
     * 验证注册
     */
    private static void verifyLicense() {
        License lic = FRCoreContext.getLicense();
        if (lic == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        // getMethods lists every public method, inherited ones included. The license passes only
        // if each method whose name starts with is, get or max, or equals one of the five listed
        // names, is native; getJSONObject is the only exemption. For example, Object.getClass
        // matches the "get" prefix but is native, so it passes.
        Method[] methods = lic.getClass().getMethods();
        String[] methodNames = new String[]{"signature", "deadline", "companyName", "projectName",
                "templateEncryptionKey"};
        for (Method method : methods) {
            String name = method.getName();
            if (!name.equals("getJSONObject") && (name.startsWith("is") || name.startsWith("get") || name.startsWith("max")
                    || ArrayUtils.contains(methodNames, name)) && !Modifier.isNative(method.getModifiers())) {
                throw new RuntimeException("Illegal license object " + lic.getClass().getName() + ".");
            }
        }
    }


}
