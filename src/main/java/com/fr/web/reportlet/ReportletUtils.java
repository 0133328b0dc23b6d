/*
 * Builds the JSON list of a template's parameters and creates EmbeddedTplReportlet instances from
 * a template path and an Actor. A license check runs once when the class is initialised. If that
 * check throws, class initialisation fails and none of the helpers can be used.
 */
package com.fr.web.reportlet;

import com.fr.base.Parameter;
import com.fr.web.platform.TransmitParameters;
import com.fr.io.TemplateWorkBookIO;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.log.FineLoggerFactory;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.stable.fun.Actor;
import com.fr.stable.ArrayUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

public class ReportletUtils {

    static {
        // Because this runs at class initialisation, a missing or rejected license surfaces as an
        // initialisation error on first use, not on each call.
        checkLicense();
    }

    private ReportletUtils() {
    }

    /**
     * 处理template参数.
     *
     * @param tplPath 模板路径
     * @return 返回参数
     */
    public static JSONArray getTplParameters(String tplPath) {
        // Starts as an empty array, so callers always get an array, never null, even when reading
        // fails or the template has no parameters.
        JSONArray parameterInfor = new JSONArray();

        Parameter[] ps = null;

        try {
            ps = TemplateWorkBookIO.readTemplateWorkBook(tplPath).getParameters();
        } catch (Exception e) {
            // A read failure is logged and leaves ps null, and the emptiness test below treats
            // null like no parameters.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }

        if (ArrayUtils.isNotEmpty(ps)) {
            TransmitParameters parameters = new TransmitParameters(ps);
            try {
                // If JSON creation fails, the error is logged and the empty array created above is
                // returned.
                parameterInfor = parameters.createJSON();
            } catch (JSONException ignore) {
                FineLoggerFactory.getLogger().error(ignore.getMessage(), ignore);
            }
        }

        return parameterInfor;
    }

    /**
     * 获得Reportlet执行时的解析对象.
     *
     * @param actor actor
     * @param tplPath 模板路径
     * @return 创建EmbeddedTplReportlet
     */
    public static EmbeddedTplReportlet createEmbeddedReportlet(String tplPath, Actor actor) {
        return new EmbeddedTplReportlet(tplPath, actor);
    }

    /**
     * 获得Reportlet执行时的解析对象.
     * 
     * @param tplPath 模板路径
     * @param actor actor
     * @param cfgIniMap 参数映射
     * @return 创建EmbeddedTplReportlet
     */
    public static EmbeddedTplReportlet createEmbeddedReportlet(String tplPath, Actor actor, Map cfgIniMap) {
        return new EmbeddedTplReportlet(tplPath, actor, cfgIniMap);
    }

    /**
     * 检测License.
     */
    private static void checkLicense() {
        // A null license aborts at once with a RuntimeException, before any method inspection.
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        // getMethods returns every public method, including inherited ones. Object's getClass is
        // therefore tested too, and it passes because it is native.
        Method[] methods = license.getClass().getMethods();
        String[] excluded = new String[]{"signature",
                "deadline", "companyName", "projectName", "templateEncryptionKey"};
        for (Method method : methods) {
            String methodName = method.getName();
            // A method is rejected when all three hold: its name starts with is, get or max, or
            // equals an excluded name; it is not getJSONObject; and it is not native. For example,
            // a public non-native isValid would throw, while a native isValid would pass.
            if (!methodName.equals("getJSONObject") && (methodName.startsWith("is") || methodName.startsWith("get") || methodName.startsWith("max") || ArrayUtils.contains(excluded, methodName)) && !Modifier.isNative(method.getModifiers())) {
                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
            }
        }
    }
}
