/*
 * Evaluates one formula string from the expression parameter and returns it as JSON under result.
 * When sessionID names a template session, the calculator gets that template's table data and
 * session namespace, then the request parameters, and is flagged restricted before evaluation. A
 * forbidden formula is logged with the user and client IP and answered with the exception message,
 * except for mobile devices, where the exception propagates. Ordinary evaluation errors yield an
 * empty object.
 */
package com.fr.web.core.service;

import com.fr.base.FormulaForbiddenException;
import com.fr.base.ParameterMapNameSpace;
import com.fr.data.NetworkHelper;
import com.fr.data.TableDataSource;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.script.Calculator;
import com.fr.security.WebSecurityConfig;
import com.fr.security.function.RestrictScriptKey;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.UtilEvalError;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.core.TemplateSessionIDInfo;
import com.fr.web.session.SessionIDInfo;
import com.fr.web.utils.WebUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 远程执行公式.
 */
public class EvaluateFormulaAction extends ActionNoSessionCMD {

	static{
		checkLicense();
	}

    public String getCMD() {
        return "evaluate_formula";
    }

    @Override
    public void actionCMD(HttpServletRequest request, HttpServletResponse response, String sessionID) throws Exception {
        String express = WebUtils.getHTTPRequestParameter(request, "expression");
        Object returnObj = null;
        Calculator calculator = Calculator.createCalculator();
        JSONObject jo = new JSONObject();
        // Stays "undefined" when there is no session or web context; otherwise it becomes the
        // session's user name. It is used only in the audit log line.
        String userName = "undefined";
        try {
            // 有sessionID时把模板的数据集和session参数放入计算环境
            if (StringUtils.isNotEmpty(sessionID)) {
                TemplateSessionIDInfo templateSessionIDInfo = SessionPoolManager.getSessionIDInfor(
                        sessionID, TemplateSessionIDInfo.class);
                if (templateSessionIDInfo != null) {
                    // Giving the calculator the template's table data source lets the formula
                    // refer to that template's datasets.
                    calculator.setAttribute(TableDataSource.KEY, templateSessionIDInfo.getTableDataSource());
                    calculator.pushNameSpace(SessionIDInfo.asNameSpace(sessionID));
                    if (templateSessionIDInfo.getWebContext() != null) {
                        userName = templateSessionIDInfo.getWebContext().getUserName();
                    }
                }
            }

            Map datamap = WebUtils.parameters4SessionIDInforContainMPCache(request);
            ParameterMapNameSpace ns = ParameterMapNameSpace.create(datamap);
            // Request parameters are pushed after the session namespace.
            calculator.pushNameSpace(ns);
	    	// 远程执行时限制可执行的公式
	    	calculator.setAttribute(RestrictScriptKey.KEY, true);
            // The restrict flag must already be set when this runs for the limit to apply.
            returnObj = calculator.evalValue(express);
            jo.put("result", returnObj);
        } catch (UtilEvalError e) {
            // 计算出错时不返回结果
        } catch (FormulaForbiddenException e) {
        	// Mobile clients get the exception itself rather than a JSON reply, since the rethrow
        	// skips printAsJSON.
        	if (NetworkHelper.getDevice(request).isMobile()) {
        		throw e;
        	}

        	//审计日志
        	String ip = WebServiceUtils.getIpInfoFromRequest(request);

        	// For example, user admin is logged as admin@ followed by the IP, and an empty user
        	// name logs only the IP.
        	String operator = StringUtils.isNotEmpty(userName) ? userName + "@" + ip : ip;

        	FineLoggerFactory.getLogger().error(operator + " is try to invoke restricted formula", e);
        	// 返回异常信息
        	jo.put("result", e.getMessage());

        	// 开启远程公式限制时返回提示
        	if (WebSecurityConfig.getInstance().isRemoteEvaluateLimitEnabled()) {
        		// The error key is added only when the remote-evaluation limit is enabled in the
        		// security config; result carries the message either way.
        		jo.put("error", "Fine-Engine_Remote_Evaluate_Limit_Tip");
        	}

        } finally {
        	// Cleared on every path, including the rethrow for mobile clients.
        	calculator.removeAttribute(RestrictScriptKey.KEY);
        }
        // Reached on every path that does not rethrow. After a UtilEvalError, jo has no result
        // key.
        WebUtils.printAsJSON(response, jo);
    }

    /**
     * Because this runs from the static block, a failure surfaces when the class is first
     * initialized, before any formula can be evaluated.
     */
    private static void checkLicense() {
        License l = FRCoreContext.getLicense();
        if (l == null) {
        	throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }

        Method[] ms = l.getClass().getMethods();

        String[] ownMethods = new String[] {"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
        for (Method m : ms) {
        	String name = m.getName();
        	// 许可证对象的取值方法必须是native方法
        	if (!name.equals("getJSONObject") && (name.startsWith("is") || name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(ownMethods, name))) {
        		if (Modifier.isNative(m.getModifiers())) {
        			continue;
        		}
        		throw new RuntimeException("Illegal license object " + l.getClass().getName() + ".");
        	}
        }
    }
}
