/*
 * Entry service for op "fr_pdfprint" that needs no session ID. Each request first checks that the
 * registration supports the PrintExport feature. The request is then handed to the dispatcher
 * along with the five actions, and the dispatcher picks one by its command. A static license check
 * runs once when the class is initialized.
 */
package com.fr.web.core.service;

import com.fr.license.exception.RegistEditionException;
import com.fr.license.function.VT4FR;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.fun.impl.NoSessionIDService;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;
import com.fr.web.core.action.PDFPrintPrintAction;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * PDF打印服务
 *
 */
public class PdfPrintService extends NoSessionIDService {
    /**
     * The array is built for each service instance. Creating these actions initializes their
     * classes, so the license checks of the classes in this package run by this point at the
     * latest.
     */
    private ActionNoSessionCMD[] actions = new ActionNoSessionCMD[]{new PDFPrintPrintAction(), new PrintTaskCheckAction(), new NativePdfPrintAction(), new PdfPrintSettingAction(), new RegisterCheckAction()};

    static {
        verifyLicense();
    }

    public PdfPrintService() {
    }

    @Override
    public String actionOP() {
        return "fr_pdfprint";
    }

    public void process(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        // When the feature is unsupported, the exception is thrown before dispatch, so no action
        // runs.
        if(!VT4FR.PrintExport.isSupport()){
            throw new RegistEditionException(VT4FR.PrintExport, true);
        }
        // The actions are handed over as listed; the request's command decides which action runs.
        WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, this.actions);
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
                // Checked names are the "is", "get" and "max" prefixes plus the five listed names,
                // with "getJSONObject" exempt.
                if (!name.equals("getJSONObject") && (name.startsWith("is") || name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"}, name)) && !Modifier.isNative(method.getModifiers())) {
                    throw new RuntimeException("Illegal license object " + licenseClass.getName() + ".");
                }
            }

        }
    }
}
