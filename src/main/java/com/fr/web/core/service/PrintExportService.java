/*
 * Serves the "fr_print" op by passing each cmd, along with five receivers, to
 * WebActionsDispatcher; one of the receivers is PrintPaperSettingAction, which answers
 * print_paper_setting. Every request first checks that the PrintExport function is supported and
 * throws RegistEditionException if it is not, so no receiver runs in an edition without that
 * function. A static license check runs when the class is first initialized, before any instance
 * or its receivers exist.
 */
package com.fr.web.core.service;

import com.fr.license.exception.RegistEditionException;
import com.fr.license.function.VT4FR;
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

public class PrintExportService implements Service {
    /**
     * Built once per service instance. Each receiver gives its own cmd through getCMD, and
     * creating one first initializes its class.
     */
    private RequestCMDReceiver[] actionReceivers = new RequestCMDReceiver[]{
            new NoClientPrintInterceptor(),
            new PrintPaperSettingAction(),
            new PrintSheetsSettingInterceptor(),
            new NativePrintAttrInterceptor(),
            new NativePrintLoadingFailedCMD(),
    };

    static {
        checkLicense();
    }

    public String actionOP() {
        return "fr_print";
    }

    public void process(HttpServletRequest req, HttpServletResponse res, String op, String cmd) throws Exception {
        if (!VT4FR.PrintExport.isSupport()) {
            throw new RegistEditionException(VT4FR.PrintExport, true);
        }
        WebActionsDispatcher.dealForActionCMD(req, res, cmd, actionReceivers);
    }

    /**
     * Mirrors the check in the other print classes: the license must exist, and every is, get or
     * max method and every makeSures method on its class except getJSONObject must be native, or
     * initialization throws.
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
