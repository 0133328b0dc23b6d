/*
 * Handles the "ecp_encode" command. It reads the "pwd" request parameter and checks it; a valid
 * value is installed as the key in XMLEncryptUtils, and then every file under the reportlet folder
 * is encoded and "success" is written back. An invalid value gets a localized error text instead.
 * The key set here is process-wide state that EcpErrorAction later compares against. Loading the
 * class runs a static license check that throws when there is no license or when an accessor on it
 * is not native.
 */
package com.fr.web.core.service;

import com.fr.base.io.XMLEncryptUtils;
import com.fr.data.NetworkHelper;
import com.fr.general.Inter;
import com.fr.log.FineLoggerFactory;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class EcpEncodeAction extends ActionNoSessionCMD {
    @Override
    public String getCMD() {
        return "ecp_encode";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        String pwd = NetworkHelper.getHTTPRequestParameter(req, "pwd");
        if (!isValidPassword(pwd)) {
            writeResponse(Inter.getLocText("Fine-Engine_Report_ECP_Error_Input"), res);
        } else {
            XMLEncryptUtils.setKEY(pwd);
            encodeAllReports(res);
        }
    }

    /**
     * Returns false for null. The pattern must match the whole string, so "abc12" (five
     * characters) and "abcdef_1" (underscore) both fail, while "abc123" passes.
     */
    protected boolean isValidPassword(String pwd) {
        Pattern pattern = Pattern.compile("[a-zA-Z0-9]{6,16}");
        return pwd != null && pattern.matcher(pwd).matches();
    }

    protected void encodeAllReports(HttpServletResponse res) {

        FineLoggerFactory.getLogger().info(Inter.getLocText("Fine-Engine_Report_ECP_Start_Encode"));
        // Encoding runs to completion before anything is written, so the client sees "success"
        // only after encodeAllFile returns; an exception from it propagates out of actionCMD
        // instead.
        XMLEncryptUtils.encodeAllFile(XMLEncryptUtils.getReportletFolder());
        try {
            PrintWriter pw = WebUtils.createPrintWriter(res);
            pw.write("success");
            pw.flush();
            pw.close();
        } catch (IOException e1) {
        }
    }

    protected void writeResponse(String str, HttpServletResponse res) {
        try {
            PrintWriter pw = WebUtils.createPrintWriter(res);
            pw.write(str);
            pw.flush();
            pw.close();
        } catch (IOException e1) {
        }
    }

    static {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        } else {
            Method[] methods = license.getClass().getMethods();
            // only native accessors are accepted on the license object
            String[] keyMethodNames = new String[]{"signature", "deadline", "companyName", "projectName",
                    "templateEncryptionKey"};

            for (int i = 0, len = methods.length; i < len; i++) {
                String name = methods[i].getName();
                // A public method fails the check when it is not native, is not getJSONObject, and
                // its name starts with "is", "get" or "max" or equals one of the five listed
                // names.
                if (!name.equals("getJSONObject") && (name.startsWith("is") || name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(keyMethodNames, name)) && !Modifier.isNative(methods[i].getModifiers())) {
                    throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
                }
            }
        }
    }
}
