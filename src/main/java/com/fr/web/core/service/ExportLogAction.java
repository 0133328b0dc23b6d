/*
 * Serves the "fg_exp" command without a session by rendering the bundled export-log template as a
 * paged embedded reportlet with no parameters. When the class is first initialized, a static block
 * checks that a license exists. It also checks that each public method of the license class whose
 * name starts with "is", "get" or "max", or equals a listed field name, is native, with
 * "getJSONObject" skipped. A violation throws from the static block and fails class
 * initialization.
 */
package com.fr.web.core.service;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ActorFactory;
import com.fr.stable.ArrayUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.reserve.ReportletDealWith;
import com.fr.web.reportlet.ReportletUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collections;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 导出日志action
 */
public class ExportLogAction extends ActionNoSessionCMD {

	public ExportLogAction() {
		
	}

    public String getCMD() {
        return "fg_exp";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // Parameters are an empty map, so the template runs with its own defaults.
        ReportletDealWith.dealWithEmbeddedReportlet(
            req, 
            res, 
            ReportletUtils.createEmbeddedReportlet("/com/fr/web/log/logexp.cpt", ActorFactory.getActor("page"), Collections.EMPTY_MAP)
        );
    }

    static {
        verifyLicense();
    }
    private static void verifyLicense() {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }

        Method[] methods = license.getClass().getMethods();
        String[] checks = new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};

        for (Method method : methods) {
            String name = method.getName();
            if (name.equals("getJSONObject")) {
                continue;
            }
            // "deadline" and the other listed names have no prefix to catch them, so they are
            // matched exactly through the checks array.
            if ((name.startsWith("is") || name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(checks, name)) && !Modifier.isNative(method.getModifiers())) {
                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
            }
        }
    }
}
