/*
 * Handles the "parameters_d" command, which applies newly submitted parameters to a template
 * session and discards everything computed from the old ones. After the session lookup, it logs
 * the parameter string when both a logged-in user and a template ID are known. Next it clears
 * pooled data sources and the data model caches, applies the request's parameters, and then clears
 * the page sets and the session stash. Only after all of this does it answer with a success
 * status. Class loading runs the same license check as the other commands.
 */
package com.fr.web.core.service;

import com.fr.base.iofile.attr.TemplateIdAttrMark;
import com.fr.decision.webservice.v10.login.LoginService;
import com.fr.json.JSONObject;
import com.fr.log.LogUtils;
import com.fr.plugin.ExtraClassManager;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.DataSourcePoolProcessor;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.core.TemplateSessionIDInfo;
import com.fr.web.session.SessionStashOperators;
import com.fr.web.utils.WebUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ParametersSubmitCmd extends ActionNoSessionCMD {

    static {
        // Runs once, when the class is initialised; a thrown exception makes the class unusable.
        checkLicense();
    }
    public String getCMD() {
        return "parameters_d";
    }

    /**
     * 将参数传递到服务器
     *
     * @param req 请求
     * @param res 响应
     * @param sessionID sessionID
     * @throws Exception 异常
     */
    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        TemplateSessionIDInfo sessionIDInfo = SessionPoolManager.getSessionIDInfor(sessionID, TemplateSessionIDInfo.class);

        // A missing session is reported as a time-out, and nothing is cleared or applied.
        if (sessionIDInfo == null) {
            ErrorHandlerHelper.getErrorHandler().error(req, res,
                    "SessionID: \"" + sessionID + "\" time out.");
            return;
        }
        String userNameFromRequest = LoginService.getInstance().getCurrentUserNameFromRequest(req);

        // The parameter log is written only when the request identifies a user.
        if (StringUtils.isNotEmpty(userNameFromRequest)){
            // Looks up the mark stored under the key "TemplateIdAttMark"; the cast requires that
            // the stored mark is a TemplateIdAttrMark.
            TemplateIdAttrMark attrMark = (TemplateIdAttrMark) sessionIDInfo.getIOFileAttrMark("TemplateIdAttMark");
            if (attrMark != null && StringUtils.isNotEmpty(attrMark.getTemplateId())){
                // The raw "__parameters__" string is logged as it was received.
                String parameters = WebUtils.getHTTPRequestParameter(req, "__parameters__");
                LogUtils.recordParamsExeRecord(attrMark.getTemplateId(), parameters, userNameFromRequest);
            }
        }

        // This processor is an optional extension; when none is registered, this step is skipped.
        DataSourcePoolProcessor dataSourcePoolProcessor =
                (DataSourcePoolProcessor)ExtraClassManager.getInstance().getSingle("DataSourcePoolProcessor");
        if(dataSourcePoolProcessor != null){
            dataSourcePoolProcessor.clear();
        }
        
        // The caches are cleared before the new parameters are applied, so the next data read uses
        // the new values and not results cached under the old ones.
        sessionIDInfo.clearDataModelCaches();
        sessionIDInfo.applySessionIDInfoParameter(req);

        //参数改变之后，对应的页数也全部都要清空
        sessionIDInfo.clearPageSet();
        // Both the normal page set and the print preview page set must go, because page counts may
        // change with the parameters.
        sessionIDInfo.clearPrintPreviewPageSet();
        //清空会话暂存的数据
        SessionStashOperators.getInstance().clear(req, sessionIDInfo);

        //写入给前端的消息，表示服务器已收到前端的参数类消息。可以做之后的操作。
        JSONObject jo = JSONObject.create();
		jo.put("status", "success");
		// Success is written only when every earlier step has returned; any exception leaves
		// actionCMD instead.
		WebUtils.printAsJSON(res, jo);
    }

    /**
     * Throws when the license is missing, or when any public non-native method of its class starts
     * with "is", "get" or "max" or matches checkList. "getJSONObject" is the only exception.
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
            
            if (methodName.equals("getJSONObject"))
                continue;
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
