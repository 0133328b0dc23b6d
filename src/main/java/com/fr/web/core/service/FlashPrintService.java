/*
 * Serves the "flash_print" operation and routes its commands to six handlers: print status, plugin
 * install path, launch, SWF preview, PNG page and fit-paper flag. Every request first needs the
 * print-export feature to be supported by the license edition; otherwise a RegistEditionException
 * is thrown. A request without "cmd" goes straight to the SWF preview, and any other request is
 * given to WebActionsDispatcher together with the handler array. Class loading runs the shared
 * license check.
 */
package com.fr.web.core.service;

import com.fr.license.exception.RegistEditionException;
import com.fr.license.function.VT4FR;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.impl.NoSessionIDService;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;
import com.fr.web.utils.WebUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FlashPrintService extends NoSessionIDService {

    /**
     * Built once per service instance and reused for every request it dispatches.
     */
    private ActionNoSessionCMD[] handlers;

    public FlashPrintService() {
        super();
        this.handlers = new ActionNoSessionCMD[]{new FlashPrintStatusAction(), new FlashInstallPathAction(),
                new FlashPrintLaunchAction(), new PrintPreviewAction(), new PrintPngAction(), new FitPaperAction()};
    }

    @Override
    public String actionOP() {
        return "flash_print";
    }

    @Override
    public void process(HttpServletRequest req, HttpServletResponse res,
                        String sessionIDInfor) throws Exception {
        // if not pass, then throw an exception
        if (!VT4FR.PrintExport.isSupport()) {
            // The edition check runs before "cmd" is read, so even the fit-paper query fails on an
            // unsupported edition.
            throw new RegistEditionException(VT4FR.PrintExport, true);
        }
        String cmd = WebUtils.getHTTPRequestParameter(req, "cmd");
        if (StringUtils.isEmpty(cmd)) {
            (new PrintPreviewAction()).actionCMD(req, res);
        } else {
            // The dispatcher receives the whole handler array and the request, from which it
            // selects a handler.
            WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, handlers);
        }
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
