package com.fr.web.weblet;

import com.fr.form.main.Form;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.web.weblet.cache.FormEntryManager;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Formlet for a template file whose form is served from FormEntryManager's cache by template path,
 * and which ignores parameter maps.
 */
public class TemplateFormlet extends Formlet {

    static {
        verifyLicense5();
    }

    public TemplateFormlet(String tplPath) {
        this.tplPath = tplPath;
    }

    protected Form createForm(HttpServletRequest req) throws Exception {
        // Unlike FSFormlet, exceptions from the cache lookup propagate without being wrapped.
        return FormEntryManager.getInstance().getFormFromCache(this.tplPath);
    }

    // 模板表单不接收参数
    public void setParameterMap(Map paramterMap) {
    }

    /**
     * Rejects a missing license, or a license class with a public non-native is*, get*, max* or
     * listed method other than getJSONObject.
     */
    private static void verifyLicense5() {
        License licence = FRCoreContext.getLicense();
        if (licence == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        } else {
            Method[] methods = ((Object) licence).getClass().getMethods();
            String[] excludes = new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
            Method[] allMethods = methods;
            int count = methods.length;

            for (int i = 0; i < count; ++i) {
                Method method = allMethods[i];
                String methodName = method.getName();
                if (!methodName.equals("getJSONObject") && (methodName.startsWith("is") || methodName.startsWith("get") || methodName.startsWith("max") || ArrayUtils.contains(excludes, methodName)) && !Modifier.isNative(method.getModifiers())) {
                    throw new RuntimeException("Illegal license object " + ((Object) licence).getClass().getName() + ".");
                }
            }

        }
    }
}
