/*
 * On the gs_gc command, requests a JVM garbage collection and logs a localised finish message. No
 * session is required. A static license check runs when the class loads, and a failed check makes
 * the command unusable.
 */
package com.fr.web.core.service;

import com.fr.general.Inter;
import com.fr.log.FineLoggerFactory;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.web.core.ActionNoSessionCMD;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GcCMD extends ActionNoSessionCMD {

	static {
		// Runs once at class initialisation. If it throws, the class never initialises.
		checkGcLicense();
	}

	/**
	 * 具体实行的action
	 *
	 * @param req 请求
	 * @param res 响应
	 * @throws Exception 异常
	 */
	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		// This only asks the JVM to collect and may return before any memory is freed. It runs on
		// the request thread, and nothing is written to the response.
		System.gc();
		FineLoggerFactory.getLogger().info("GC " + Inter.getLocText("Fine-Engine_Report_Finish"));
	}

	/**
	 * 当前动作命令
	 *
	 * @return 命令
	 */
	public String getCMD() {
		return "gs_gc";
	}
	
	/**
	 * Requires a license whose is*, get*, max* and listed methods are all native, except
	 * getJSONObject. Otherwise it throws.
	 */
	private static void checkGcLicense() {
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
