/*
 * Serves the page_setup_dialog command by rendering the page-setup HTML template, filled with the
 * session id and the report index taken from the request. A static block checks the loaded license
 * object when the class is initialised, and class loading fails if that check throws.
 */
package com.fr.web.core.service;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p/>
 * 页面设置对话框。
 */

public class PageSetupDialogAction extends ActionNoSessionCMD {
	
	static {
		verifyLicense();
	}
	
	public String getCMD() {
		return "page_setup_dialog";
	}

	@Override
	public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionIDInfor) throws Exception {
		
		Map parameters = new HashMap();
		// A missing or non-numeric reportIndex makes parseInt throw before any template output is
		// written.
		int reportIndex = Integer.parseInt(WebUtils.getHTTPRequestParameter(req, "reportIndex"));
		
		parameters.put("sessionID", sessionIDInfor);
		parameters.put("reportIndex", new Integer(reportIndex));
		
		// The template is filled from just the two entries put into the map above.
		WebUtils.writeOutTemplate("/com/fr/web/core/dialog/pageSetup.html", res, parameters);
	}

	/**
	 * Applies the same license-object check as the other actions: any public method starting with
	 * is, get or max, or matching a listed name, that is not native causes a throw, except
	 * getJSONObject.
	 */
	private static void verifyLicense() {
		License lic = FRCoreContext.getLicense();

		if (lic == null) {
			throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
		}

		Method[] methods = lic.getClass().getMethods();
		String[] nava = new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey",};

		// 许可证对象的访问方法必须为 native 实现，getJSONObject 除外
		for (int i = 0; i < methods.length; i++) {
			Method k = methods[i];
			String name = k.getName();
			if (name.equals("getJSONObject")) {
				continue;
			}
			if ((name.startsWith("is") || name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(nava, name)) &&
						!Modifier.isNative(k.getModifiers())) {
				throw new RuntimeException("Illegal license object " + lic.getClass().getName() + ".");
			}
		}
	}
}
