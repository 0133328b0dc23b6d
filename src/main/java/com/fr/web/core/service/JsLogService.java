/*
 * Registers the "js_log" operation and passes every request to the dispatcher with a single
 * command, JsErrorLogAction, which the request's command either selects or misses. Unlike
 * UtilsService, process makes no privilege check before dispatching. Class loading runs the
 * license check shared with the other services.
 */
package com.fr.web.core.service;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.fun.impl.NoSessionIDService;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 前台js log 收集
 */
public class JsLogService  extends NoSessionIDService{

    /**
     * A command becomes reachable under "js_log" only by being listed here; each service object
     * holds its own instance.
     */
    private ActionNoSessionCMD[] actionCmds = {
            new JsErrorLogAction()
	};

    public JsLogService(){

    }

    public void process(HttpServletRequest req, HttpServletResponse res, String path) throws Exception {
        // The path argument is not used; routing depends only on the request and the command
        // array.
        WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, actionCmds);
    }

    @Override
    public String actionOP() {
        return "js_log";
    }

    static {
        /*
         * 校验 License 对象：is/get/max 开头的方法以及签名相关方法必须为 native，否则视为非法
         */
        License license = FRCoreContext.getLicense();
        // A missing license makes the initializer throw, so this service class fails to initialize
        // and cannot handle requests.
        if (license == null){
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }

        Method[] methodes = license.getClass().getMethods();
        String[] marks = {"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
        for(Method method : methodes){
            String name = method.getName();
            //getJSONObject 不参与校验
            if (name.equals("getJSONObject")){
                continue;
            }
            if ((name.startsWith("is") || name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(marks, name))
                    && !Modifier.isNative(method.getModifiers())){
                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
            }
        }
    }
}
