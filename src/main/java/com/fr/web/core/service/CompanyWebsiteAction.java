/*
 * Answers the no-session command get_company_website by writing a website URL back as the
 * plain-text response body. The URL comes from CloudCenter under a key built from "website." plus
 * the current locale, with ProductConstants.WEBSITE_URL passed as the second argument. The static
 * initializer runs checkLicense once, when the class is initialized, so a missing or rejected
 * license stops the class from loading before any request reaches actionCMD.
 */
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

public class CompanyWebsiteAction extends ActionNoSessionCMD {
	
	static {
		// A RuntimeException thrown here surfaces as ExceptionInInitializerError, and later
		// attempts to use the class fail with NoClassDefFoundError.
		checkLicense();
	}

    @Override
    public String getCMD() {
        return "get_company_website";
    }

    @Override
    public void actionCMD(HttpServletRequest request, HttpServletResponse response) throws Exception {
        try {
            String url = CloudCenter.getInstance().acquireUrlByKind("website." + GeneralContext.getLocale(), ProductConstants.WEBSITE_URL);
            PrintWriter writer = WebUtils.createPrintWriter(response);
            // Concatenating with "" writes the text "null" if the lookup returns null, instead of
            // failing in write.
            writer.write(url + "");
            writer.flush();
            writer.close();
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }
    
    /**
     * Scans every public method of the license's runtime class, inherited ones included. It throws
     * if any method named is…, get… or max…, or named exactly one of licKeys, is not native;
     * getJSONObject is the only name skipped. For example, a plain Java getDeadline method would
     * be rejected.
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
