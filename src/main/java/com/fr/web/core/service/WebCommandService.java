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

public class WebCommandService extends NoOPService {
	/**
	 * Each service instance creates its own one-element array. Nothing in this class replaces or
	 * extends it afterwards.
	 */
	private RequestCMDReceiver[] receivers = new RequestCMDReceiver[]{new CopyrightInfoInterceptor()};

	public WebCommandService() {
		super();
	}

	public String actionOP() {
		return "fr_copyright";
	}

	public void process(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
		WebActionsDispatcher.dealForActionCMD(req, res, sessionID, this.receivers);
	}

	static {
		verifyLicense();
	}

	/**
	 * If this check fails during class initialization, the service class cannot be used at all.
	 */
	private static void verifyLicense() {
		License license = FRCoreContext.getLicense();
		if (license == null) {
			throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
		}
		Method[] methods = license.getClass().getMethods();
		String[] excluded = new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
		for(Method method : methods) {
			String m = method.getName();

			if(!m.equals("getJSONObject") && (m.startsWith("is") || m.startsWith("get") || m.startsWith("max")
					|| ArrayUtils.contains(excluded, m)) && !Modifier.isNative(method.getModifiers())) {
				throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
			}
		}
	}
}
