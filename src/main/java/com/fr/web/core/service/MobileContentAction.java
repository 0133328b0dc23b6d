/*
 * Registers the "load_content_mobile" command on top of AbstractContentAction. Its content step
 * renders the element case as JSON through toJsonTag, where ReportContentAction calls toHtmlTag
 * with the same arguments. The static license check must pass before the class can be used.
 */
package com.fr.web.core.service;

import com.fr.form.FormElementCaseProvider;
import com.fr.page.PageSetProvider;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.web.core.TemplateSessionIDInfo;

import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;

/**
 * 移动端请求返回Json数据
 */
public class MobileContentAction extends AbstractContentAction {

    static {
        verifyLicense();//校验License
    }

    @Override
    public String getCMD() {
        return "load_content_mobile";
    }

    @Override
    public void writeContent(int sessionType, HttpServletRequest req,
                      TemplateSessionIDInfo sessionIDInfo,
                      PrintWriter writer, String sessionID,
                      FormElementCaseProvider elementCase,
                      PageSetProvider pageSet) {
        // All arguments go to the element case unchanged, together with the writer it writes into.
        // Unlike the HTML variant, this override declares no checked exception.
        elementCase.toJsonTag(sessionType, req, sessionIDInfo, writer, sessionID, pageSet);
    }

    /**
     * 验证注册
     */
    private static void verifyLicense() {
        License lic = FRCoreContext.getLicense();
        if (lic == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        // Any matching public method (is, get or max prefix, or a listed name) that is not native
        // makes initialization throw; getJSONObject is exempt.
        Method[] methods = lic.getClass().getMethods();
        String[] methodNames = new String[]{"signature", "deadline", "companyName", "projectName",
                "templateEncryptionKey"};
        for (Method method : methods) {
            String name = method.getName();
            if (!name.equals("getJSONObject") && (name.startsWith("is") || name.startsWith("get") || name.startsWith("max")
                    || ArrayUtils.contains(methodNames, name)) && !Modifier.isNative(method.getModifiers())) {
                throw new RuntimeException("Illegal license object " + lic.getClass().getName() + ".");
            }
        }
    }

}
