/*
 * Replies with the text "true" or "false", which is the negation of the configured
 * isWriteShortCuts setting. No session or request parameter is consulted, and class loading runs
 * the same license check as the other write commands.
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

public class WriteShortcutsCMD extends ActionNoSessionCMD {

    /**
     * 获得书写 cmd 协议
     *
     * @return cmd
     */
    @Override
    public String getCMD() {
        return "write_shortcuts";
    }

    /**
     * 执行cmd 方法
     *
     * @param req req
     * @param res res
     * @param sessionID sessionID
     * @throws Exception 抛出产生的异常
     */
    @Override
    public void actionCMD(HttpServletRequest req,
                          HttpServletResponse res,
                          String sessionID) throws Exception {
        PrintWriter writer = WebUtils.createPrintWriter(res);
        // Example: when isWriteShortCuts() returns true, the body is "false", and when it returns
        // false, the body is "true". The boolean is turned into text by concatenating it with an
        // empty string.
        writer.write((!ConfigManager.getProviderInstance().isWriteShortCuts()) + "");
        writer.flush();
        writer.close();

    }

    static {
        // Static initialization runs the license check once; a throw there stops this command
        // class from loading.
        checkLicense();
    }
    

    /**
     * A null license fails at once. Otherwise every public method named is*, get* or max*, or
     * named in illegalNames, must be native, with getJSONObject exempt.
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
