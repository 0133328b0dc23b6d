/*
 * Handles the "html" command without a session: it applies fit parameters from the request for the
 * named file, then passes the file name, request and response to HtmlPageContentHandler to read
 * and write the page content. A license check runs when the class loads, so the class cannot be
 * initialised unless a license object passes it.
 */
package com.fr.web.core.service;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.fit.FitUtil;
import com.fr.stable.ArrayUtils;
import com.fr.web.core.ActionNoSessionCMD;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HtmlReportAction extends ActionNoSessionCMD {

    public static final String HTML_COMMAND = "html";

    public HtmlReportAction() {
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String fileName) throws Exception {

        // 处理适应窗体参数
        FitUtil.applyFitPara(req, fileName);

        HtmlPageContentHandler.getInstance().readPageContent(fileName, req, res);
    }

    public String getCMD() {
        return HTML_COMMAND;
    }

    static {
        checkLicense();
    }

    /**
     * 校验license
     */
    private static void checkLicense() {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        // getMethods includes inherited public methods, so Object.getClass passes only because it
        // is native; every other name starting with is, get or max, or in the list below, must
        // also be native, or the check throws.
        Method[] methods = license.getClass().getMethods();
        for (Method method : methods) {
            String name = method.getName();
            if (name.equals("getJSONObject")) {
                continue;
            }
            if (name.startsWith("is") || name.startsWith("get") || name.startsWith("max")
                    || ArrayUtils.contains(new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"}, name)) {
                if (!Modifier.isNative(method.getModifiers())) {
                    throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
                }
            }
        }
    }
}
