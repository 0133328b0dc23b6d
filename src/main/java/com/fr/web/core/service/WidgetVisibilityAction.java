/*
 * Handles "visible_config". It reads a widget name, a visibility flag, the page size and parameter
 * panel flags from the request. Under the session's lock, it finds the fit layout holding that
 * widget below the form's "body" layout and has that layout show or hide the widget. The layout
 * fills a JSON object, which is written out with status "success". If the form or the enclosing
 * layout is not found, it returns without writing a body.
 */
package com.fr.web.core.service;

import com.fr.form.main.Form;
import com.fr.form.ui.Widget;
import com.fr.form.ui.container.WFitLayout;
import com.fr.form.ui.container.WLayout;
import com.fr.json.JSONObject;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.web.FormCompVisibleUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.core.WidgetSessionIDInfor;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WidgetVisibilityAction extends ActionNoSessionCMD {
    static {
        verifyLicense();
    }

    @Override
    public void actionCMD(HttpServletRequest request, HttpServletResponse response, String sessionID) throws Exception {
        WidgetSessionIDInfor widgetSessionIDInfor = SessionPoolManager.getSessionIDInfor(sessionID, WidgetSessionIDInfor.class);

        String widgetName = WebUtils.getHTTPRequestParameter(request, "widgetName");

        boolean visibility = WebUtils.getHTTPRequestBoolParameter(request, "visibility");

        int totalWidth = WebUtils.getHTTPRequestIntParameter(request, "totalWidth");
        int totalHeight = WebUtils.getHTTPRequestIntParameter(request, "totalHeight");
        boolean showPara = WebUtils.getHTTPRequestBoolParameter(request, "_SHOWPARA");
        // Here _SHOWPARATEMPLATE is parsed as a boolean and the page size goes in as integers,
        // whereas FitConfigAction passes those values as raw strings.
        boolean showParaTemplate = WebUtils.getHTTPRequestBoolParameter(request, "_SHOWPARATEMPLATE");

        // 利用map传递附加的参数
        Map parameters = new HashMap();

        parameters.put("_PAPERWIDTH", totalWidth);

        parameters.put("_PAPERHEIGHT", totalHeight);

        parameters.put("_SHOWPARA", showPara);

        parameters.put("_SHOWPARATEMPLATE", showParaTemplate);

        // The parameter map depends only on the request, so it is built before the lock is taken.
        synchronized (widgetSessionIDInfor) {
            /* 表单 */
            Form form = (Form) widgetSessionIDInfor.getForm();
            if (form == null) {
                return;
            }
            // Assumes the widget named "body" is a WFitLayout; any other type throws
            // ClassCastException.
            WFitLayout formFitLayout = (WFitLayout) form.getWidgetByName("body");
            JSONObject jo = com.fr.json.JSONObject.create();

            Widget widget = form.getWidgetWithBound(widgetName);
            // The search starts at the body layout and looks for the fit layout that holds the
            // widget.
            WLayout wfitLayout = FormCompVisibleUtils.findFitLayout(formFitLayout, widget);
            if (wfitLayout == null) {
                return;
            }
            // The layout writes its changes into jo, and the status key is added afterwards to the
            // same object.
            wfitLayout.setCompVisible(widget, jo, visibility, form, parameters);

            PrintWriter writer = WebUtils.createPrintWriter(response);
            // Status is set only on this path; both early returns leave the response without a
            // body.
            jo.put("status", "success");
            writer.print(jo);
            writer.flush();
            writer.close();
        }
    }

    @Override
    public String getCMD() {
        return "visible_config";
    }

    /**
     * 验证注册
     */
    private static void verifyLicense() {
        License lic = FRCoreContext.getLicense();
        if (lic == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        // Initialization fails unless every matching public method (is, get or max prefix, or a
        // listed name other than getJSONObject) is native.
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
