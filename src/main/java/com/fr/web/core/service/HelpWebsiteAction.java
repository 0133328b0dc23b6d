package com.fr.web.core.service;

import com.fr.general.CloudCenter;
import com.fr.general.GeneralContext;
import com.fr.log.FineLoggerFactory;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.ProductConstants;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HelpWebsiteAction extends ActionNoSessionCMD {
	
	static {
		// Any RuntimeException here makes class initialization fail, so the action class is
		// unusable for the rest of the JVM's life.
		checkLicense();
	}

    @Override
    public String getCMD() {
        return "get_help_website";
    }

    @Override
    public void actionCMD(HttpServletRequest request, HttpServletResponse response) throws Exception {
        try {
            String url = CloudCenter.getInstance().acquireUrlByKind("help." + GeneralContext.getLocale(), ProductConstants.HELP_URL);
            PrintWriter writer = WebUtils.createPrintWriter(response);
            // Appending "" makes a null url print as "null" rather than throw.
            writer.write(url + "");
            writer.flush();
            writer.close();
        } catch (IOException e) {
            // IOException is logged and swallowed; the client then gets whatever was written
            // before the failure.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }
    
    /**
     * Fails when FRCoreContext has no license at all, or when a public is/get/max method, or a
     * method named in licKeys, has a Java body rather than a native one. Methods named
     * getJSONObject are ignored.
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
