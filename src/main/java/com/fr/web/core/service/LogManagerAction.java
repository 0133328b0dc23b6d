/*
 * Serves the "fg_manager" command without a session by rendering the logmanager.html template with
 * two values. "config" is a JSON object of four log-recording flags built by buildLogConfig.
 * "needTitle" is a Boolean taken from the request. As in the other actions here, a static license
 * check runs once when the class is initialized and blocks loading if it throws.
 */
package com.fr.web.core.service;

import com.fr.base.ConfigManager;
import com.fr.general.LogConfig;
import com.fr.json.JSONObject;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LogManagerAction extends ActionNoSessionCMD{
    static {
        verifyLicense();
    }

    public LogManagerAction() {

    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        Map map = new HashMap();
        map.put("config", buildLogConfig());
        String needTitle = WebUtils.getHTTPRequestParameter(req, "needTitle");

        // A blank or missing "needTitle" defaults to true. Otherwise Boolean.valueOf is applied to
        // the trimmed text, so only "true" (any case) yields true, while "yes", "1" or "false" all
        // yield false.
        if (StringUtils.isNotBlank(needTitle)){
            map.put("needTitle", Boolean.valueOf(needTitle.trim()));
        }else{
            map.put("needTitle", true);
        }
        WebUtils.writeOutTemplate("/com/fr/web/log/logmanager.html", res, map);
    }

    @Override
    public String getCMD() {
        return "fg_manager";//log，管理选项
    }
    /**
     * Reads the provider's LogConfig. If none exists, a freshly constructed LogConfig is used, so
     * the page shows that class's default flags instead of failing on null.
     */
    private JSONObject buildLogConfig() throws Exception{
        LogConfig log = ConfigManager.getProviderInstance().getLogConfig();
        if(log == null){
            log = new LogConfig();
        }

        // The short keys map to isRecordExe4page, isRecordExp, isRecordPrt and isRecordErr in that
        // order; the logmanager.html template reads these keys.
        JSONObject value = new JSONObject();
        value.put("exe",log.isRecordExe4page());
        value.put("exp",log.isRecordExp());
        value.put("prt",log.isRecordPrt());
        value.put("err",log.isRecordErr());

        return value;
    }

    // 许可证对象的取值方法须为native，否则视为被篡改
    private static void verifyLicense() {
        // Same check as the other actions: no license, or any matching public getter that is not
        // native, throws and stops class initialization.
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        } else {
            Class licenseClass = license.getClass();
            Method[] methods = licenseClass.getMethods();
            int count = methods.length;

            for(int i = 0; i < count; ++i) {
                Method method = methods[i];
                String name = method.getName();
                // "getJSONObject" is the single name exempt from the native requirement.
                if (!name.equals("getJSONObject") && (name.startsWith("is") || name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"}, name)) && !Modifier.isNative(method.getModifiers())) {
                    throw new RuntimeException("Illegal license object " + licenseClass.getName() + ".");
                }
            }

        }
    }
}
