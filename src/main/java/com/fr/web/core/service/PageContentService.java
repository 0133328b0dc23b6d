/*
 * Serves the "page_content" op by handing each request to the dispatcher, together with an HTML
 * and a JSON report action, and passes "html" as the default command. When the class loads, the
 * license check runs first.
 */
package com.fr.web.core.service;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.fun.Service;
import com.fr.stable.web.RequestCMDReceiver;
import com.fr.web.core.WebActionsDispatcher;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PageContentService implements Service {

	static {
		// Runs once, when the class is initialised, before any instance or its receivers exists.
		checkLicense();
	}

	@Override
	public String actionOP() {
		return "page_content";
	}

	@Override
	public void process(HttpServletRequest req, HttpServletResponse res, String ent, String from) throws Exception {
		// The same receivers array is reused for every request handled by this instance.
		WebActionsDispatcher.dealForActionDefaultCmd(req, res, from, receivers, "html");
	}

	/**
	 * Set when an instance is created, which is after the static license check has run.
	 */
	private RequestCMDReceiver[] receivers = {
			new HtmlReportAction(),
			new JsonReportAction(),
			new ReportContentAction(),
			new MobileContentAction()
	};

	/**
	 * Throws when the license is absent, or when its class exposes a non-native public method that
	 * starts with "is", "get" or "max" or is listed in checkList. "getJSONObject" is exempt.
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
