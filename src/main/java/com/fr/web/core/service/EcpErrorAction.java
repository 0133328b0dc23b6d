/*
 * Handles "ecp_error" by comparing the "old_key" request parameter with the key XMLEncryptUtils
 * currently holds, which is the key EcpEncodeAction's command installs. It reuses the inherited
 * writeResponse, replying with an empty body when the keys match and with a localized password
 * error otherwise. The same static license check runs on class load.
 */
package com.fr.web.core.service;

import com.fr.base.io.XMLEncryptUtils;
import com.fr.data.NetworkHelper;
import com.fr.general.ComparatorUtils;
import com.fr.general.Inter;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class EcpErrorAction extends EcpEncodeAction {
    @Override
    public String getCMD() {
        return "ecp_error";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        String oldKey = NetworkHelper.getHTTPRequestParameter(req, "old_key");
        // An empty string is the success reply, so any non-empty body means the key did not match.
        String errorInfor = "";
        if (!ComparatorUtils.equals(oldKey, XMLEncryptUtils.getKEY())) {
            errorInfor = Inter.getLocText("Fine-Engine_Report_ECP_Error_Pwd");
        }
        writeResponse(errorInfor, res);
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
                // Any public method with an accessor-style name ("is", "get" or "max" prefix, or
                // one of the listed names), other than getJSONObject, must be native, or class
                // loading fails with a RuntimeException.
                if (!name.equals("getJSONObject") && (name.startsWith("is") || name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(keyMethodNames, name)) && !Modifier.isNative(methods[i].getModifiers())) {
                    throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
                }
            }
        }
    }

}
