/*
 * Returns the current log-recording settings as a JSON object for the "fg_get_config" command,
 * without a session. The config comes from ConfigManager. When none is stored, a fresh LogConfig
 * is used instead, so the response always has all four keys. The JSON text is written to the
 * response and the writer is flushed and closed. Like the other log actions, the class runs a
 * static license check on initialization and fails to load if that check throws.
 */
package com.fr.web.core.service;

import com.fr.base.ConfigManager;
import com.fr.general.LogConfig;
import com.fr.json.JSONObject;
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

/*
获取配置中的信息
 */
public class LogConfigGetAction extends ActionNoSessionCMD {
    public LogConfigGetAction() {
    }

    @Override
    public String getCMD() {
        return "fg_get_config";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // Built before the writer is opened, so an exception while reading the config propagates
        // without writing a body.
        JSONObject json = buildConfigJson();
        PrintWriter writer = WebUtils.createPrintWriter(res);
        writer.write(json.toString());
        writer.flush();
        // Closing the writer ends the response body; nothing else may be written after this.
        writer.close();
    }

    private JSONObject buildConfigJson() throws Exception{
        LogConfig logConfig = ConfigManager.getProviderInstance().getLogConfig();
        // A null config is replaced with a new LogConfig, so the reply shows that object's default
        // flags rather than failing.
        if (logConfig == null) {
            logConfig = new LogConfig();
        }
        JSONObject json = new JSONObject();
        // "exe" reports only the page-mode execution flag, even though the set action writes all
        // five execution modes together from one "exe" value.
        json.put("exe", logConfig.isRecordExe4page());
        json.put("exp", logConfig.isRecordExp());
        json.put("prt", logConfig.isRecordPrt());
        json.put("err", logConfig.isRecordErr());

        return json;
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
