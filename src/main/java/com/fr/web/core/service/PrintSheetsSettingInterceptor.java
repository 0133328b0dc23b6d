/*
 * Handles the "print_sheets_setting" command. It looks up the report session for the given ID and
 * hands the "sheetIndex" request parameter, together with the workbook's report count, to the
 * session's print configuration. It then replies with a status JSON, wrapped in a call to the
 * requested callback when a valid callback name is given. When the class loads, it first checks
 * the license and refuses to initialise if the check fails.
 */
package com.fr.web.core.service;

import com.fr.base.ServerConfig;
import com.fr.json.JSONObject;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.impl.AbstractRequestInterceptor;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.utils.WebUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PrintSheetsSettingInterceptor extends AbstractRequestInterceptor {

	static {
		// Runs once, when the class is initialised; if it throws, the class fails to initialise
		// and can't be used.
		checkLicense();
	}

	@Override
	public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        ReportSessionIDInfor sessionIDInfo = SessionPoolManager.getSessionIDInfor(sessionID, ReportSessionIDInfor.class);

        // An unknown session ID is reported through the error handler, and no print setting is
        // changed.
        if (sessionIDInfo == null) {
            ErrorHandlerHelper.getErrorHandler().error(req, res, "cmd: \"" + getCMD() + "\", SessionID: \"" + sessionID + "\" not exist.");
            return;
        }

	    String param = WebUtils.getHTTPRequestParameter(req, "sheetIndex");
	    // The report count lets setPrintSheets judge the requested sheets against the number of
	    // reports in the book; its boolean result becomes "success" or "error".
	    boolean result = sessionIDInfo.getPrintConfig().setPrintSheets(param, sessionIDInfo.getContextBook().getReportCount());
	    JSONObject jo = JSONObject.create();
		jo.put("status", result ? "success" : "error");
		String charset = ServerConfig.getInstance().getServerCharset();
		res.setContentType("text/javascript;charset=" + charset);
		String jsonCallback = WebUtils.getHTTPRequestParameter(req, "callback");
		// 只接受合法的JS函数名作为回调，否则直接输出JSON
		boolean plainJson = StringUtils.isEmpty(jsonCallback) || !jsonCallback.matches("[\\w.$]+");
		// For example, callback "cb.done" gives "cb.done({...})", while "cb()" fails the pattern
		// and the bare JSON is written.
		WebUtils.printAsString(res, plainJson ? jo.toString() : (jsonCallback + "(" + jo.toString() + ")"));
	}

    public String getCMD(){
        return "print_sheets_setting";
    }

	/**
	 * Throws if there is no license object. It also throws if the license class has a public
	 * method that starts with "is", "get" or "max", or is named in checkList, and is not native.
	 * "getJSONObject" is the one name exempted.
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
