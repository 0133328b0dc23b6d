/*
 * Defines the "design" session referrer and its builder. The builder matches a referrer type
 * string ignoring case and creates instances. When the current workspace is remote, it also
 * supplies the ref_t and ref_c request parameters, naming this type and the workspace connection's
 * id. Loading the class first runs checkLicense, so a missing or rejected license stops class
 * initialization before anything here can be used.
 */
package com.fr.web.referrer;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.web.referrer.BaseSessionReferrer;
import com.fr.stable.web.referrer.SessionReferrer;
import com.fr.stable.web.referrer.SessionReferrerBuilder;
import com.fr.workspace.WorkContext;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * 设计器预览机制
 *
 */
public class DesignSessionReferrer extends BaseSessionReferrer {

    /**
     * Shared type key; ReferrerHelper and the builder both compare against it ignoring case.
     */
    public static final String TYPE = "design";
    static {
        // Runs once when the class initializes; a thrown RuntimeException makes initialization
        // fail, so every later use of the class fails as well.
        checkLicense();
    }

    @Override
    public String getType() {
        return TYPE;
    }

    /**
     * 许可证对象的取值方法(getJSONObject 除外)必须为 native,否则视为非法许可证对象
     */
    private static void checkLicense() {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        // getMethods returns all public methods, inherited ones included, so methods declared on
        // supertypes are checked too.
        Method[] methods = license.getClass().getMethods();
        String[] protectedNames = {"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
        for (Method method : methods) {
            String name = method.getName();
            // A method is rejected when it is not getJSONObject, its name starts with is, get or
            // max or equals one of protectedNames, and it is not native; e.g. a non-native
            // getDeadline fails while a non-native toString passes.
            if (!name.equals("getJSONObject") && (name.startsWith("is") || name.startsWith("get")
                    || name.startsWith("max") || ArrayUtils.contains(protectedNames, name))
                    && !Modifier.isNative(method.getModifiers())) {
                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
            }
        }
    }

    public static class Builder implements SessionReferrerBuilder {

        @Override
        public boolean match(String referrerType) {
            // equalsIgnoreCase returns false for null, so "DESIGN" and "design" match and a null
            // type does not.
            return TYPE.equalsIgnoreCase(referrerType);
        }

        @Override
        public SessionReferrer build() {
            return new DesignSessionReferrer();
        }

        @Override
        public Map<String, Object> referrerMap() {
            Map<String, Object> parameterMap = new HashMap<String, Object>();
            // A local workspace yields an empty map, so no referrer parameters are added.
            if (!WorkContext.getCurrent().isLocal()) {
                parameterMap.put("ref_t", TYPE);
                parameterMap.put("ref_c", WorkContext.getCurrent().getConnection().getId());
            }
            return parameterMap;
        }
    }
}
