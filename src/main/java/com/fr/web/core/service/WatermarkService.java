/*
 * Handles the "fr_watermark" operation by handing each request to a fixed set of command
 * receivers, here one watermark attribute interceptor, through the shared action dispatcher. The
 * receivers are created with the service instance and reused for every request. A static
 * initializer validates the license object when the class loads.
 */
package com.fr.web.core.service;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.fun.impl.NoOPService;
import com.fr.stable.web.RequestCMDReceiver;
import com.fr.web.core.WebActionsDispatcher;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WatermarkService extends NoOPService {
    /**
     * Created along with the instance, so all requests to one service object share the same
     * receiver.
     */
    private RequestCMDReceiver[] cmdReceivers = new RequestCMDReceiver[]{new WatermarkAttrInterceptor()};

    public WatermarkService() {
    }

    @Override
    public String actionOP() {
        return "fr_watermark";
    }

    @Override
    public void process(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        // No command name is supplied, so this call uses the dispatcher overload that takes only
        // the receivers.
        WebActionsDispatcher.dealForActionCMD(req, res, sessionID, cmdReceivers);
    }

    static {
        // A failure here makes the class unusable, so the watermark operation cannot be served at
        // all.
        checkLicense();
    }

    private static void checkLicense() {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        Class clazz = license.getClass();
        Method[] methods = clazz.getMethods();
        String[] reservedLicenseMethods = {"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
        // License 的取值方法除 getJSONObject 外都必须是 native 的，否则视为非法实现
        for (Method m : methods) {
            String methodname = m.getName();
            if (!methodname.equals("getJSONObject") &&
                    ((methodname.startsWith("is") || methodname.startsWith("get") || methodname.startsWith("max") || ArrayUtils.contains(reservedLicenseMethods, methodname))
                            && !Modifier.isNative(m.getModifiers()))) {
                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
            }
        }
    }
}
