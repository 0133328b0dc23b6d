/*
 * Answers "fs_png" by delegating to PrintPreviewAction.writePrintOutput with SWF output turned
 * off. The requested print-preview page is therefore sent as a PNG image, going through the same
 * session lookup, offset calculation and print logging as the SWF path. Class loading runs the
 * shared license check, which throws a RuntimeException if the license is absent or has a
 * non-native accessor.
 */
package com.fr.web.core.service;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.web.core.ActionNoSessionCMD;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PrintPngAction extends ActionNoSessionCMD {

    @Override
    public void actionCMD(HttpServletRequest request, HttpServletResponse response) throws Exception {

        // Passing false selects the image/png branch; a request whose session is not found gets
        // the plain-text "done" reply instead.
        PrintPreviewAction.writePrintOutput(request, response, false);
    }

    @Override
    public String getCMD() {
        return "fs_png";
    }
    
    static {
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
