/*
 * Answers "get_fp_installpath" with the absolute URL of the print plugin installer. It builds a
 * repository context from the request's session and asks the configuration for the installer's
 * relative path. It then checks that this file exists under the web root and writes a URL made
 * from the request's scheme, host, port and context path. If the file is missing, it logs a
 * localized error and replies with an empty body. Class loading runs the shared license check.
 */
package com.fr.web.core.service;

import com.fr.base.ConfigManager;
import com.fr.base.FRContext;
import com.fr.general.Inter;
import com.fr.log.FineLoggerFactory;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ReportRepositoryDeal;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.utils.WebUtils;

import java.io.File;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FlashInstallPathAction extends ActionNoSessionCMD {

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        PrintWriter pw = WebUtils.createPrintWriter(res);
        ReportSessionIDInfor infor = SessionPoolManager.getSessionIDInfor(WebUtils.getHTTPRequestParameter(req, "sessionID"), ReportSessionIDInfor.class);
        ReportRepositoryDeal reportRepository = new ReportRepositoryDeal(req, infor, 96);
        String installRoot = FRContext.getCommonOperator().getWebRootPath();
        String flashInstallPath = ConfigManager.getProviderInstance().getFlashInstallPath(reportRepository);
        File install = new File(installRoot + flashInstallPath);
        if (!install.exists()) {
            FineLoggerFactory.getLogger().error(Inter.getLocText("Fine-Engine_NS_Print_Plugin"));
        } else {
            pw.write(req.getScheme() + "://" + req.getServerName() + ":" + req.getServerPort() + req.getContextPath() + flashInstallPath.replace(File.separatorChar, '/'));
        }
        // The writer is flushed and closed on both branches, so the missing-file case still
        // finishes with an empty response.
        pw.flush();
        pw.close();
    }

    @Override
    public String getCMD() {
        return "get_fp_installpath";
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
