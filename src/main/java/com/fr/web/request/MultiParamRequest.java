package com.fr.web.request;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.web.utils.WebUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

public class MultiParamRequest implements ReportletRequest {
    static {
        checkLicense();
    }

    private Map parameterMap;

    private ReportletRequest request;

    private MultiParamRequest() {

    }


    public static MultiParamRequest getInstance(ReportletRequest req, Map parameterMap) {
        MultiParamRequest reportletRequest = new MultiParamRequest();
        reportletRequest.parameterMap = WebUtils.dealWithExecuteParamMap(parameterMap);
        reportletRequest.request = req;
        return reportletRequest;
    }


    @Override
    public Object getParameter(String str) {
        // A key mapped to null counts as absent, so the wrapped request's value is used. For
        // example, a map {a=null} over a request with a=5 gives 5.
        Object object = parameterMap == null ? null : parameterMap.get(str);
        if (object == null) {
            // With no wrapped request, a missing key yields null.
            object = request == null ? null : request.getParameter(str);
        }
        return object;
    }

    /**
     * 验证License
     */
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
            // Any non-native public is, get or max method, or any excluded name, makes
            // initialisation fail.
            if (!methodName.equals("getJSONObject") && (methodName.startsWith("is") || methodName.startsWith("get") || methodName.startsWith("max") || ArrayUtils.contains(excluded, methodName)) && !Modifier.isNative(method.getModifiers())) {
                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
            }
        }
    }
}
