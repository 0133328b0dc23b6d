/*
 * Handles "save_w_content" by replying with the plain text "success". It reads nothing from the
 * request and does not look up the session, so it answers the same way even for an expired
 * session.
 */
package com.fr.web.core.service;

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

public class SaveWriteContentCMD extends ActionNoSessionCMD {

    /**
     * 获取命令CMD方法
     *
     * @return 命令
     */
    public String getCMD() {
        return "save_w_content";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        // The writer is flushed and closed after the single print, so nothing further can be
        // written to this response.
        PrintWriter writer = WebUtils.createPrintWriter(res);

        writer.print("success");
        writer.flush();
        writer.close();
    }

    static {
        // Static initialization runs the license check once, before the first instance exists, and
        // the class fails to load if the check throws.
        checkLicense();
    }
    

    /**
     * Rejects a missing license, or a license whose public is/get/max methods or listed names
     * include any non-native method, except getJSONObject.
     */
    private static void checkLicense() {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        Method[] methods = license.getClass().getMethods();
        String[] illegalNames = new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
        for (Method m : methods) {
            String name = m.getName();
            if (!name.equals("getJSONObject")) {
                if (name.startsWith("is")
                        || name.startsWith("get")
                        || name.startsWith("max")
                        || ArrayUtils.contains(illegalNames, name)) {
                    if (!Modifier.isNative(m.getModifiers())) {
                        throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
                    }
                }
            }
        }
    }
}
