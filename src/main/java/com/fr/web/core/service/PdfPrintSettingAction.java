/*
 * Answers the "pdf_print_setting" command by writing the configured popup-PDF-print-setting flag
 * as plain text and then closing the writer. The class can only be initialised after the same
 * license check as the other actions passes.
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

public class PdfPrintSettingAction extends ActionNoSessionCMD {

    public PdfPrintSettingAction() {
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        PrintWriter w = WebUtils.createPrintWriter(res);
        // Concatenating with "" turns the boolean into text, so the response body is exactly true
        // or false with no other characters.
        w.write(ConfigManager.getProviderInstance().isPopupPdfPrintSetting() + "");
        // Flushing pushes the text out before the writer is closed; after close, this action
        // writes nothing more.
        w.flush();
        w.close();
    }

    @Override
    public String getCMD() {
        return "pdf_print_setting";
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
