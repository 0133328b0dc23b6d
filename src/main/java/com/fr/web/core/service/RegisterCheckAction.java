/*
 * Answers the "check_register" command with a JSONP-style reply. An unsupported PrintExport
 * feature throws before any output is written. A missing or malformed callback name gets an empty
 * body. Otherwise the reply is the callback wrapped around {"status":"success"}, sent as
 * JavaScript in the server charset. A static license check runs once when the class is
 * initialized.
 */
package com.fr.web.core.service;

import com.fr.base.ServerConfig;
import com.fr.json.JSONObject;
import com.fr.license.exception.RegistEditionException;
import com.fr.license.function.VT4FR;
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
 * 打印导出功能注册检测
 *
 */
public class RegisterCheckAction extends ActionNoSessionCMD {
    static {
        verifyLicense();
    }
    public RegisterCheckAction() {
    }

    @Override
    public String getCMD() {
        return "check_register";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        if(!VT4FR.PrintExport.isSupport()){
            // Unlike PdfPrintService, the exception here is created without the second boolean
            // argument.
            throw new RegistEditionException(VT4FR.PrintExport);
        }

        PrintWriter writer = WebUtils.createPrintWriter(res);
        String callback = WebUtils.getHTTPRequestParameter(req, "callback");
        // 回调名只允许标识符，防止脚本注入
        if (StringUtils.isEmpty(callback) || !callback.matches("[A-Za-z_$][A-Za-z0-9_$.]*")) {
            // For example, "cb" and "app.cb" pass the pattern, while "1cb" and "cb(1)" fail and
            // receive this empty body.
            writer.write("");
            writer.flush();
            writer.close();
        } else {
            // The declared charset comes from the server configuration rather than from the
            // request.
            String charset = ServerConfig.getInstance().getServerCharset();
            res.setContentType("text/javascript" + ";charset=" + charset);
            JSONObject result = JSONObject.create();
            result.put("status", "success");//检测成功

            // A callback of "cb" yields cb({"status":"success"}).
            WebUtils.printAsString(res, callback + "(" + result.toString() + ")");
        }
    }

    // 许可证对象的取值方法须为native，否则视为被篡改
    private static void verifyLicense() {
        // A null license, or a matching public getter that is not native, throws and blocks class
        // initialization.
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
                // The "is", "get" and "max" prefixes and the five listed names are checked;
                // "getJSONObject" is exempt.
                if (!name.equals("getJSONObject") && (name.startsWith("is") || name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"}, name)) && !Modifier.isNative(method.getModifiers())) {
                    throw new RuntimeException("Illegal license object " + licenseClass.getName() + ".");
                }
            }

        }
    }
}
