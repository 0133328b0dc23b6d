/*
 * Answers the "read_pp_content" cmd by passing the session ID, request and response to the shared
 * PrintPreviewPageRenderer, which writes one page of preview content. When the class is first
 * initialized it runs the same static license check as the other print classes.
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

/**
 * ProcedureName: 浏览界面的某一页
 */
public class ReadPageContentAction extends ActionNoSessionCMD {

    static {
        checkLicense();
    }

    @Override
    public String getCMD() {
        return "read_pp_content";
    }

	/**
	 * 浏览界面, 显示一页
	 */
    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        // The first call to getInstance initializes the renderer class, so the renderer's own
        // license check also runs before any page is read. If that check throws, this call fails.
        PrintPreviewPageRenderer.getInstance().readPageContent(sessionID, req, res);
    }

    private static void checkLicense() {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            //没有TrialLicense和AuthorizedLicense
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        Method[] methods = license.getClass().getMethods();
        String[] makeSures = {
                "signature", "deadline", "companyName", "projectName", "templateEncryptionKey"
        };
        for (Method m : methods) {
            String name = m.getName();
            if (!name.equals("getJSONObject") && (name.startsWith("is") || name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(makeSures, name))) {
                if (!Modifier.isNative(m.getModifiers())) {
                    throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
                }
            }
        }
    }
}
