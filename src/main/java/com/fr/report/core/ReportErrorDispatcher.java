/*
 * Passes a located report error to each ReportExceptionHandlerProvider registered with the plugin
 * ExtraReport agent. It then uses the error's dispatcher policy to rethrow its cause, drop it, or
 * log an unsupported policy. Loading the class first runs the same license check as the other
 * report classes and throws if it fails.
 */
package com.fr.report.core;

import com.fr.log.FineLoggerFactory;
import com.fr.plugin.injectable.PluginModule;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.ExtraReportClassManager;
import com.fr.report.fun.ReportExceptionHandlerProvider;
import com.fr.stable.ArrayUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.Set;

public class ReportErrorDispatcher {
    static {
        checkLicense();
    }

    public static void dispatcherReportLocatedError(ReportLocatedError locatedError) {

        // A null error or a missing ExtraReport agent returns without notifying any provider.
        if (locatedError == null) {
            return;//没找到异常,就不处理了
        }

        ExtraReportClassManager loader = (ExtraReportClassManager) PluginModule.getAgent(PluginModule.ExtraReport);
        if (loader == null) {
            return;
        }

        // Providers run in the set's iteration order, and an exception from one skips the
        // remaining providers and the policy step.
        Set set = loader.getArray("ReportExceptionHandlerProvider");
        ReportExceptionHandlerProvider provider;
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            provider = (ReportExceptionHandlerProvider) iterator.next();
            provider.handlerReportLocatedException(locatedError);
        }

        //根据异常处理策略,决定是否抛出,还是忽略
        ExceptionDispatcherPolicy.Policy dispatcherPolicy = locatedError.getDispatcherPolicy();
        if (ExceptionDispatcherPolicy.Policy.ignore == dispatcherPolicy) {
            return;//不抛出并且忽略掉
        } else if (ExceptionDispatcherPolicy.Policy.doThrow == dispatcherPolicy) {
            // The method declares no checked exceptions, so the cause returned here is of an
            // unchecked type.
            throw locatedError.getCause();//直接抛出原始异常
        } else {
            // Any other policy value, null included, is only logged at debug level and the error
            // is not thrown.
            FineLoggerFactory.getLogger().debug("unsupported report exception dispatcher policy!");
            return;//预期外
        }
    }

    /**
     * Throws when no license exists or when a public method of its class that is not native has a
     * name starting with is, get or max or is one of the listed names. getJSONObject is exempt.
     */
    private static void checkLicense() {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        Method[] methods = license.getClass().getMethods();
        String[] methodNames = {"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
        for (Method method : methods) {
            String name = method.getName();
            if (name.equals("getJSONObject")) continue;
            if ((name.startsWith("is") || name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(methodNames, name)) && !Modifier.isNative(method.getModifiers())) {
                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
            }
        }
    }
}
