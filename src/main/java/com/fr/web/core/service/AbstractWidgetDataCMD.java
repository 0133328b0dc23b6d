/*
 * Shared flow for widget commands: look up the widget session, ask it which widget the request
 * targets, replace a named reference with the configured widget, then let a subclass turn that
 * widget into the response text. Only widgets implementing Producer reach createData, and every
 * other case returns without writing anything. The static license check runs when this class or
 * any subclass first loads.
 */
package com.fr.web.core.service;

import com.fr.data.act.Producer;
import com.fr.form.ui.NameWidget;
import com.fr.form.ui.Widget;
import com.fr.form.ui.WidgetManager;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.core.TemplateSessionIDInfo;
import com.fr.web.core.WidgetSessionIDInfor;
import com.fr.web.utils.WebUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 依照名字获取widgetConfig，然后再生成对应的
 * widget，由子类生成数据后写回响应
 */
public abstract class AbstractWidgetDataCMD extends ActionNoSessionCMD {

    public AbstractWidgetDataCMD(){

    }

    /**
     * Subclasses return the whole response body, which writeResponse prints unchanged, so the
     * string must already be in its final format.
     */
    protected abstract String createData(HttpServletRequest req, HttpServletResponse response, TemplateSessionIDInfo se, Producer widget) throws Exception;

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse response, String sessionID) throws Exception {
        TemplateSessionIDInfo se = SessionPoolManager.getSessionIDInfor(sessionID, TemplateSessionIDInfo.class);
        // instanceof also rejects null, so an unknown or expired session id, or a session of
        // another kind, ends the request silently with an empty body.
        if (se instanceof WidgetSessionIDInfor) {
            Widget tmpwidget = ((WidgetSessionIDInfor) se).inspectWidget(req, response);
            // A null widget ends the request here, leaving any response to whatever inspectWidget
            // already did.
            if (tmpwidget == null) {
                return;
            }
            if (tmpwidget instanceof NameWidget) {
                // A NameWidget only refers to a shared configuration by name. It is swapped for
                // the widget built from that configuration before the Producer test.
                tmpwidget = WidgetManager.getProviderInstance().getWidgetConfig(((NameWidget) tmpwidget).getName()).toWidget();
            }
            // Non-producing widgets have no data to offer, so the response is left empty.
            if (!(tmpwidget instanceof Producer)) {
                return;
            }

            String responseString = createData(req, response, se, (Producer) tmpwidget);
            writeResponse(response, responseString);
        }
    }

    private void writeResponse(HttpServletResponse response, String responseString) throws IOException {
        PrintWriter pw = WebUtils.createPrintWriter(response);
        pw.print(responseString);
        pw.flush();
        pw.close();
    }

    static {
        // A superclass is initialized before its subclasses, so this check runs before a
        // subclass's own static block.
        checkLicense();
    }

    private static void checkLicense() {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        Class clazz = license.getClass();
        Method[] methods = clazz.getMethods();
        String[] reservedLicenseMethods = {"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
        // License 的取值方法除 getJSONObject 外都必须是 native 的，否则视为非法实现
        for (Method m : methods) {
            String methodname = m.getName();
            if (!methodname.equals("getJSONObject") &&
                    ((methodname.startsWith("is") || methodname.startsWith("get") || methodname.startsWith("max") || ArrayUtils.contains(reservedLicenseMethods, methodname))
                            && !Modifier.isNative(m.getModifiers()))) {
                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
            }
        }
    }
}
