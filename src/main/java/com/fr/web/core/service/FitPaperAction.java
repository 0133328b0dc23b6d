/*
 * Answers the "fit_fs_paper" command by writing the configured fit-paper flag as the text "true"
 * or "false"; it reads no request parameters. It is one of the handlers FlashPrintService
 * dispatches to. Loading the class runs the shared license check, which throws a RuntimeException
 * when no license is present or an accessor on it is not native.
 */
package com.fr.web.core.service;

import com.fr.base.ConfigManager;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FitPaperAction extends ActionNoSessionCMD {
    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        PrintWriter pw = WebUtils.createPrintWriter(res);
        // Concatenating with "" turns the boolean into its string form, so the writer receives
        // text.
        pw.write(ConfigManager.getProviderInstance().isFitPaper() + "");
        pw.flush();
        pw.close();
    }

    @Override
    public String getCMD() {
        return "fit_fs_paper";
    }
    
    static {
	    // An exception here aborts class initialization, so constructing FlashPrintService, which
	    // creates this handler, fails as well.
	    License license = FRCoreContext.getLicense();
	    if (license == null) {
	        throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
	    } else {
	        Method[] methods = license.getClass().getMethods();
	        // only native accessors are accepted on the license object
	        String[] keyMethodNames = new String[]{"signature", "deadline", "companyName", "projectName",
	                "templateEncryptionKey"};
	
	        for (int i = 0, len = methods.length; i < len; i++) {
	            String name = methods[i].getName();
	            if (!name.equals("getJSONObject") && (name.startsWith("is") || name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(keyMethodNames, name)) && !Modifier.isNative(methods[i].getModifiers())) {
	                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
	            }
	        }
	    }
	}
}
