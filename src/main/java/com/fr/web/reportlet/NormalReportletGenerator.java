/*
 * Maps a reportlet name to a Reportlet. Path-like names become a TemplateReportlet; any other name
 * is loaded as a class and wrapped in a WebClassReportlet. A single instance is created on first
 * use, after the same license check the other reportlet classes run when loaded.
 */
package com.fr.web.reportlet;

import com.fr.general.GeneralUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.web.core.Reportlet;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 根据名称生成模板形式或类形式的Reportlet
 */
public class NormalReportletGenerator implements ReportletGenerator {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static NormalReportletGenerator instance = null;

    static {
        checkLicense();
    }

    public static NormalReportletGenerator getInstance() {
        if (instance == null) {
            instance = new NormalReportletGenerator();
        }
        return instance;
    }

    private NormalReportletGenerator() {

    }

    @Override
    public Reportlet generate(String string) {
        // The name counts as a template path if it contains either slash or ends in .cpt or .cptx,
        // compared in lower case. For example, "sales/a.cpt" and "A.CPTX" become templates, while
        // "com.x.MyReportlet" is loaded as a class.
        if (string.contains("/")
                || string.contains("\\")
                || string.toLowerCase().endsWith(".cpt")
                || string.toLowerCase().endsWith(".cptx")) {
            return new TemplateReportlet(string);
        } else {
            try {
                Class<?> reportletClass = GeneralUtils.classForName(string);
                // Null is returned for an unknown class or one that is not a Reportlet; callers
                // must handle null.
                if (reportletClass == null || !Reportlet.class.isAssignableFrom(reportletClass)) {
                    return null;
                }
                // Needs a public no-argument constructor; any failure is logged by message only
                // and turns into null.
                Object obj = reportletClass.newInstance();
                if (!(obj instanceof Reportlet)) {
                    return null;
                } else {
                    return new WebClassReportlet(string, (Reportlet) obj);
                }
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(this.getClass().getName() + ":" + e.getMessage());
                return null;
            }
        }
    }

    /**
     * Same license check as in GroupTemplateReportlet.
     */
    private static void checkLicense() {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        Method[] methods = license.getClass().getMethods();
        String[] exceptName = new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
        for (Method m : methods) {
            String methodName = m.getName();
            if (methodName.equals("getJSONObject")) {
                continue;
            }
            if ((methodName.startsWith("is") || methodName.startsWith("get") || methodName.startsWith("max") || ArrayUtils.contains(exceptName, methodName)) && !Modifier.isNative(m.getModifiers())) {
                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
            }
        }
    }
}
