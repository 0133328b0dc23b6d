/*
 * Serves the "print_preview" op by passing each request's cmd to two receivers, one that builds
 * the preview page and one that writes a single page of content. A static license check runs when
 * the class is initialized. If the license is missing or fails the check, the class never loads,
 * so no instance and no receiver is ever built.
 */
package com.fr.web.core.service;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.fun.Service;
import com.fr.stable.web.RequestCMDReceiver;
import com.fr.web.core.WebActionsDispatcher;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PrintPreviewService implements Service {

    /**
     * Built once per service instance. Creating these also initializes both receiver classes, and
     * each of them runs its own license check on first load.
     */
    private RequestCMDReceiver[] actionReceivers = new RequestCMDReceiver[]{
            new PageInitAction(),
            new ReadPageContentAction()
    };

    static {
        checkLicense();
    }

    @Override
    public String actionOP() {
        return "print_preview";
    }

    @Override
    public void process(HttpServletRequest req, HttpServletResponse res, String op, String cmd) throws Exception {
        WebActionsDispatcher.dealForActionCMD(req, res, cmd, actionReceivers);
    }

    /**
     * Throws if there is no license. It also throws if any public method of the license class
     * whose name starts with is, get or max, or appears in makeSures, is not native. Only
     * getJSONObject is exempt.
     */
    private static void checkLicense() {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            //没有TrialLicense和AuthorizedLicense
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        Method[] methods = license.getClass().getMethods();
        String[] makeSures = {
                "signature", "deadline", "companyName", "projectName", "templateEncryptionKey"
        };
        for (Method m : methods) {
            String name = m.getName();
            if (!name.equals("getJSONObject") && (name.startsWith("is") || name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(makeSures, name))) {
                if (!Modifier.isNative(m.getModifiers())) {
                    throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
                }
            }
        }
    }
}
