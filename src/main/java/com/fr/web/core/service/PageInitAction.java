/*
 * Builds the print preview page for a session and answers the "pw_init_page" cmd. It fills a
 * template context from the session's actor, then adds the locale and the text of every registered
 * JavaScriptPlaceHolder and StylePlaceHolder. When AMD is supported it also adds two rendered
 * templates. PreviewActor then writes the HTML from that map. A static license check runs when the
 * class is first initialized.
 */
package com.fr.web.core.service;

import com.fr.base.TemplateUtils;
import com.fr.base.entity.AMDConstants;
import com.fr.log.FineLoggerFactory;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.ExtraReportClassManager;
import com.fr.stable.ArrayUtils;
import com.fr.stable.PreviewActor;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.JavaScriptPlaceHolder;
import com.fr.stable.fun.StylePlaceHolder;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.utils.WebUtils;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 打印预览页面初始化
 */
public class PageInitAction extends ActionNoSessionCMD {

    static {
        checkLicense();
    }

    /**
     * 输出打印预览页面.
     *
     * @param request  请求
     * @param response 响应
     * @param sessionID 会话ID
     */
    @Override
    public void actionCMD(HttpServletRequest request, HttpServletResponse response, String sessionID) throws Exception {
        // An unknown session ID ends the request without writing anything to the response.
        ReportSessionIDInfor sessionIDInfor = SessionPoolManager.getSessionIDInfor(sessionID, ReportSessionIDInfor.class);
        if (sessionIDInfor == null) {
            return;
        }

        PreviewActor previewActor = new PreviewActor(sessionIDInfor.getActor());

        Map v = previewActor.createContext4Tpl(request, sessionIDInfor);
        // The session's fr_locale parameter wins. The request's fr_locale is used only when the
        // session value is null or empty, and that request value may itself be absent.
        String locale = (String) sessionIDInfor.getParameterValue("fr_locale");
        if (StringUtils.isNotEmpty(locale)) {
            v.put("__fr_locale__", locale);
        } else {
            v.put("__fr_locale__", WebUtils.getHTTPRequestParameter(request, "fr_locale"));
        }

        // merge page js,css
        String pageScript = collectPageScripts();
        // Empty results leave the PageScript and PageStyle keys unset rather than storing empty
        // strings.
        if (StringUtils.isNotEmpty(pageScript)) {
            v.put("PageScript", pageScript);
        }

        String pageStyle = collectPageStyles();
        if (StringUtils.isNotEmpty(pageStyle)) {
            v.put("PageStyle", pageStyle);
        }

        // amd
        if (AMDConstants.isSupportAMD()) {
            // Both templates are rendered from this same map, so they must run after every other
            // key is added. The entry template also sees mainConfig because mainConfig is put
            // first.
            v.put("mainConfig", TemplateUtils.renderTemplate("/com/fr/web/main_config.js", v));
            v.put("entry", TemplateUtils.renderTemplate("/com/fr/web/core/tpl/page.entry.tpl", v));
        }

        try {
            // An IOException while writing is logged and swallowed, so the caller sees a normal
            // return. Other exceptions propagate.
            previewActor.flushHtml(request, response, v, sessionIDInfor);
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }


    private static String collectPageScripts() {
        StringBuilder builder = new StringBuilder();
        // The raw registry result is cast through Set, and entries are concatenated in the set's
        // iteration order. An empty set gives an empty string.
        Set<JavaScriptPlaceHolder> extraJsSet = (Set<JavaScriptPlaceHolder>) (Set) ExtraReportClassManager.getInstance().getArray("JavaScriptPlaceHolder");
        for (JavaScriptPlaceHolder javaScriptPlaceHolder : extraJsSet) {
            builder.append(javaScriptPlaceHolder.placeHolderContent());
        }

        return builder.toString();
    }


    private static String collectPageStyles() {
        StringBuilder builder = new StringBuilder();
        Set<StylePlaceHolder> extraCssSet = (Set<StylePlaceHolder>) (Set) ExtraReportClassManager.getInstance().getArray("StylePlaceHolder");
        for (StylePlaceHolder stylePlaceHolder : extraCssSet) {
            builder.append(stylePlaceHolder.placeHolderContent());
        }

        return builder.toString();
    }

    @Override
    public String getCMD() {
        return "pw_init_page";
    }

    /**
     * Same check as the other print classes: a missing license, or a non-native is/get/max or
     * makeSures method on its class, throws and fails class initialization.
     */
    private static void checkLicense() {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            //没有TrialLicense和AuthorizedLicense
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        Method[] methods = license.getClass().getMethods();
        String[] makeSures = {
                "signature", "deadline", "companyName", "projectName", "templateEncryptionKey"
        };
        for (Method m : methods) {
            String name = m.getName();
            if (!name.equals("getJSONObject") && (name.startsWith("is") || name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(makeSures, name))) {
                if (!Modifier.isNative(m.getModifiers())) {
                    throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
                }
            }
        }
    }
}
