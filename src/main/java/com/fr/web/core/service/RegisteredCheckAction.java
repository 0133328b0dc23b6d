package com.fr.web.core.service;

import com.fr.log.FineLoggerFactory;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RegisteredCheckAction extends ActionNoSessionCMD {
	
	static {
		// Runs once per class load; a throw here leaves the class unusable, not just one request.
		checkLicense();
	}

    @Override
    public String getCMD() {
        return "is_registered";
    }

    @Override
    public void actionCMD(HttpServletRequest request, HttpServletResponse response) throws Exception {
        try {
            // The written value is the negation of isOnTrial, so a trial license answers "false".
            boolean isRegister = !FRCoreContext.currentLicense().isOnTrial();
            PrintWriter writer = WebUtils.createPrintWriter(response);
            writer.write(isRegister + "");
            writer.flush();
            writer.close();
        } catch (IOException e) {
            // Only IOException is caught; a RuntimeException from the license lookup propagates to
            // the caller.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }
    
    /**
     * Checks each public method reported by getMethods: a name starting with is, get or max, or
     * equal to an entry of licKeys, must be native or an exception is thrown. getJSONObject is
     * exempt from the check.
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
