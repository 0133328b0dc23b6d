/*
 * Abstract session information for widget-based templates: subclasses supply the form and resolve
 * a widget from a request, while getIOFile and the element-case result methods have inert defaults
 * meant to be overridden.
 */
package com.fr.web.core;

import com.fr.base.io.IOFile;
import com.fr.form.FormElementCaseResultProvider;
import com.fr.form.ui.Widget;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class WidgetSessionIDInfor extends TemplateSessionIDInfo {
    static {
        // The license check runs at class initialization, so a rejected or absent license leaves
        // this class and every subclass unusable.
        verifyLicense();
    }
    private static final long serialVersionUID = 1L;
    
    public abstract Widget inspectWidget(HttpServletRequest request, HttpServletResponse response) throws Exception;
    
    /*
     * 获得模板
     */
    public abstract IOFile getForm();
    
    /**
     * 获得IOFile模板
     */
    public IOFile getIOFile(boolean isDesigner) {
        // Returns null for both designer and non-designer callers unless overridden.
        return null;
    }

    /**
     * Stores nothing by default, so a result put here cannot be read back through
     * getElementCaseResult.
     */
    public void putElementCaseResult(String idName, FormElementCaseResultProvider elementCaseResult) {

    }

    public FormElementCaseResultProvider getElementCaseResult(String widgetName) {
        // The requested widget name becomes the exception message.
        throw new UnsupportedOperationException(widgetName);
    }

    /**
     * 校验license合法性
     */
    private static void verifyLicense() {
        // Same rule as the other license checks: any public non-native method named like an
        // accessor, or a null license, throws.
        License license = FRCoreContext.getLicense();
        if (license != null) {
            final Method[] methods = license.getClass().getMethods();
            final String[] field = new String[]{"signature","deadline","companyName","projectName","templateEncryptionKey"};
            for (Method method : methods) {
                final String name = method.getName();
                // getJSONObject 不参与校验
                if (name.equals("getJSONObject")) {
                    continue;
                }
                // 校验is、get、max、field开头  and  非本地方法法
                if ((name.startsWith("is") || name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(field, name)) && !Modifier.isNative(method.getModifiers())) {
                    throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
                }
            }
        } else {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
    }
}
