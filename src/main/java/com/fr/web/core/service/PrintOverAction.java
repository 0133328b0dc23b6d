package com.fr.web.core.service;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.utils.WebUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 设置打印结束，也就是applet打印结束标识
 */
public class PrintOverAction extends ActionNoSessionCMD {

	static {
		checkLicense();
	}

    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        // An unknown session is ignored without an error or a response body.
        ReportSessionIDInfor si = SessionPoolManager.getSessionIDInfor(sessionID, ReportSessionIDInfor.class);
		if (si == null) {
			return;
        }

        // Boolean.valueOf yields true only for "true" in any letter case; a missing parameter
        // (null) or any other text stores false.
        si.setAppletPrintOver(Boolean.valueOf(WebUtils.getHTTPRequestParameter(req, "printvalue")));
	}

    public String getCMD() {
        return "printover";
    }
	
	/**
	 * Throws if the license is null, or if any public method named is…, get…, max… or a licKeys
	 * entry is not native; getJSONObject is ignored.
	 */
	private static void checkLicense() {
		License license = FRCoreContext.getLicense();
		if (license == null) {
			throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
		}
		Class<?> clazz = license.getClass();
		Method[] ms = clazz.getMethods();
		String[] licKeys = new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
		for (Method m : ms) {
			String mName = m.getName();

			if (mName.equals("getJSONObject")) {
				continue;
			}

			if ((mName.startsWith("is") || mName.startsWith("get") || mName.startsWith("max") ||
					ArrayUtils.contains(licKeys, mName)) && !Modifier.isNative(m.getModifiers())) {
				throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
			}
		}
	}
}
