package com.fr.web.request;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.web.utils.WebUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class AbstractReportletRequest implements ReportletRequest {

    static {
        checkLicense();
    }

    /**
     * Holds the map returned by dealWithExecuteParamMap, not necessarily the map the caller
     * supplied.
     */
    private Map<String, Object> parameterMap;

    private AbstractReportletRequest() {
    }

    public static AbstractReportletRequest getInstance(HttpServletRequest req) {
        Map<String, Object> prParaMap = WebUtils.parameters4SessionIDInfor(req);
        return getInstance(prParaMap);
    }


    public static AbstractReportletRequest getInstance(Map<String, Object> prParaMap) {
        AbstractReportletRequest reportletRequest = new AbstractReportletRequest();
        reportletRequest.parameterMap = prParaMap;
        reportletRequest.parameterMap = WebUtils.dealWithExecuteParamMap(reportletRequest.parameterMap);
        return reportletRequest;
    }


    @Override
    public Object getParameter(String str) {
        // A null map makes every lookup return null instead of throwing.
        return parameterMap == null ? null : parameterMap.get(str);
    }

    private static void checkLicense() {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        Method[] methods = license.getClass().getMethods();
        String[] excluded = new String[]{"signature",
                "deadline", "companyName", "projectName", "templateEncryptionKey"};
        for (Method method : methods) {
            String methodName = method.getName();
            // Any non-native public method named with is, get or max, or with an excluded name,
            // fails the check.
            if (!methodName.equals("getJSONObject") && (methodName.startsWith("is") || methodName.startsWith("get") || methodName.startsWith("max") || ArrayUtils.contains(excluded, methodName)) && !Modifier.isNative(method.getModifiers())) {
                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
            }
        }
    }
}
