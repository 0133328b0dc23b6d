/*
 * Saves log-recording settings from request parameters for the "fg_config" command, without a
 * session. The stored LogConfig, or a new one if none exists, is first reset, then switched on by
 * the visit-item names, then overridden by the explicit exe/exp/prt/err parameters. The result is
 * saved back through ConfigManager. The response text is "success", or "fail" after logging any
 * exception. A static license check runs on class initialization, as in the other log actions.
 */
package com.fr.web.core.service;

import com.fr.base.ConfigManager;
import com.fr.general.ComparatorUtils;
import com.fr.general.LogConfig;
import com.fr.log.FineLoggerFactory;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 保存配置的Action
 */
public class LogConfigSetAction extends ActionNoSessionCMD {

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // Opened before the try, so both the success and the failure branch write through the same
        // writer, which is closed at the end.
        PrintWriter writer = WebUtils.createPrintWriter(res);
        try {
            String exe = WebUtils.getHTTPRequestParameter(req, "exe");
            String visititems = WebUtils.getHTTPRequestParameter(req, "visititems");
            String delimiter = WebUtils.getHTTPRequestParameter(req, "delimiter");
            // Empty by default, so when "visititems" is absent the visit-item step loops zero
            // times.
            String[] visitItems = new String[0];
            if (visititems != null) {
                // String.split treats the delimiter as a regular expression; for example,
                // "page,print" with "," yields ["page","print"]. If "visititems" is sent without
                // "delimiter", split receives null and throws, and the catch below answers "fail".
                visitItems = visititems.split(delimiter);
            }
            String exp = WebUtils.getHTTPRequestParameter(req, "exp");
            String prt = WebUtils.getHTTPRequestParameter(req, "prt");
            String err = WebUtils.getHTTPRequestParameter(req, "err");
            LogConfig logConfig = ConfigManager.getProviderInstance().getLogConfig();
            if (logConfig == null) {
                logConfig = new LogConfig();
            }
            // Order matters. Resetting first means any flag not re-enabled below ends up false.
            // For example, visititems "page" with no other parameters leaves only Exe4page true.
            resetRecordFlags(logConfig);
            applyVisitItems(visitItems, logConfig);
            // Explicit parameters run after the visit items, so they win. For example, visititems
            // "export" with exp="false" ends with export recording off.
            setRecordExeFlagsFromParam(exe, logConfig);
            setRecordExpFromParam(exp, logConfig);
            setRecordPrtFromParam(prt, logConfig);
            setRecordErrFromParam(err, logConfig);
            // Nothing is stored unless every step above succeeds; any exception skips this and the
            // client gets "fail".
            ConfigManager.getProviderInstance().setLogConfig(logConfig);

            writer.write("success");
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            writer.write("fail");
        }
        writer.flush();
        writer.close();
    }

    /**
     * The error flag is not cleared by resetRecordFlags, so a blank or missing "err" keeps the
     * stored value.
     */
    private void setRecordErrFromParam(String err, LogConfig logConfig) {
        if (!StringUtils.isBlank(err)) {
            // Boolean.valueOf returns true only for "true" in any letter case. Any other non-blank
            // text, such as "yes", sets false.
            logConfig.setRecordErr(Boolean.valueOf(err));
        }
    }

    private void setRecordPrtFromParam(String prt, LogConfig logConfig) {
        if (!StringUtils.isBlank(prt)) {
            logConfig.setRecordPrt(Boolean.valueOf(prt));
        }
    }

    private void setRecordExpFromParam(String exp, LogConfig logConfig) {
        if (!StringUtils.isBlank(exp)) {
            logConfig.setRecordExp(Boolean.valueOf(exp));
        }
    }

    /**
     * Clears export, print and all five execution modes. The error flag is left as stored.
     */
    private void resetRecordFlags(LogConfig logConfig) {
        logConfig.setRecordExp(false);
        logConfig.setRecordPrt(false);
        logConfig.setRecordExe4form(false);
        logConfig.setRecordExe4page(false);
        logConfig.setRecordExe4view(false);
        logConfig.setRecordExe4write(false);
        logConfig.setRecordExe4edit(false);
    }

    /**
     * One value drives all five execution modes. This is the only route to Exe4edit, because no
     * visit-item name sets it.
     */
    private void setRecordExeFlagsFromParam(String exe, LogConfig logConfig) {
        if (!StringUtils.isBlank(exe)) {
            boolean val = Boolean.valueOf(exe);
            logConfig.setRecordExe4page(val);
            logConfig.setRecordExe4write(val);
            logConfig.setRecordExe4view(val);
            logConfig.setRecordExe4form(val);
            logConfig.setRecordExe4edit(val);
        }
    }

    /**
     * Names other than the six listed are ignored, and repeats are harmless because each match
     * only sets a flag to true.
     */
    private void applyVisitItems(String[] visitItems, LogConfig logConfig) {
        for (int i = 0; i < visitItems.length; i++) {
            if (ComparatorUtils.equals(visitItems[i], "export")) {
                logConfig.setRecordExp(true);
            } else if (ComparatorUtils.equals(visitItems[i], "print")) {
                logConfig.setRecordPrt(true);
            } else if (ComparatorUtils.equals(visitItems[i], "page")) {
                logConfig.setRecordExe4page(true);
            } else if (ComparatorUtils.equals(visitItems[i], "view")) {
                logConfig.setRecordExe4view(true);
            } else if (ComparatorUtils.equals(visitItems[i], "form")) {
                logConfig.setRecordExe4form(true);
            } else if (ComparatorUtils.equals(visitItems[i], "write")) {
                logConfig.setRecordExe4write(true);
            }
        }
    }

    @Override
    public String getCMD() {
        // Separate from "fg_get_config", which reads the same settings back.
        return "fg_config";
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
            if ((name.startsWith("is") || name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(checks, name)) && !Modifier.isNative(method.getModifiers())) {
                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
            }
        }
    }
}
