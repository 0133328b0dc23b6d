/*
 * Answers the get_watermark_attr command for a live report session by writing, as JSON, the
 * watermark settings merged from the session's shown workbook and the global configuration. When
 * the class is first loaded, a static license check runs. If that check throws, the class cannot
 * be initialised and the command is never served.
 */
package com.fr.web.core.service;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.core.ReportUtils;
import com.fr.stable.ArrayUtils;
import com.fr.stable.fun.impl.AbstractRequestInterceptor;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.utils.WebUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WatermarkAttrInterceptor extends AbstractRequestInterceptor {

	static {
		// Runs once at class initialisation. A thrown exception surfaces as
		// ExceptionInInitializerError, and the class stays unusable within its class loader.
		checkWatermarkLicense();
	}

	@Override
	public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
		ReportSessionIDInfor reportSessionIDInfor = SessionPoolManager.getSessionIDInfor(sessionID, ReportSessionIDInfor.class);

		// An unknown session id ends with an error response that names the command and the id. No
		// JSON is written in that case.
		if (reportSessionIDInfor == null) {
			ErrorHandlerHelper.getErrorHandler().error(req, res, "cmd: \"" + getCMD() + "\", SessionID: \"" + sessionID + "\" not exist.");
			return;
		}

		WebUtils.printAsJSON(res, ReportUtils.getWatermarkAttrFromTemplateAndGlobal(reportSessionIDInfor.getExistWorkBook2Show()).createJSONConfig());
	}

	public String getCMD() {
		return "get_watermark_attr";
	}
	
	/**
	 * Fails when there is no license. Otherwise it walks every public method of the license's
	 * runtime class, inherited ones included, and throws if any method is not native and either
	 * starts with is, get or max or is one of the five listed names. Only getJSONObject is exempt.
	 * For example, a plain Java getDeadline() would throw.
	 */
	private static void checkWatermarkLicense() {
		License license = FRCoreContext.getLicense();
        if (null == license) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        Method[] methods = license.getClass().getMethods();
        String[] checkMethods = new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
        for (Method m : methods) {
            String mname = m.getName();
            if (!mname.equals("getJSONObject") && (mname.startsWith("is") || mname.startsWith("get")
                    || mname.startsWith("max") || ArrayUtils.contains(checkMethods, mname)) && !Modifier.isNative(m.getModifiers())) {
                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
            }
        }
	}
}
