/*
 * Handles the "fit_config" command. It looks up the form session and, while holding that session's
 * lock, builds a parameter map from request values, runs the form, renders the result as content
 * JSON with adaptive layout info added, and copies chart font scales onto the form to show. The
 * JSON is then written to the response. An unknown session ID is reported through the error
 * handler, and nothing else is written. The static license check must pass before the class can be
 * used.
 */
package com.fr.web.core.service;

import com.fr.base.chart.BaseChartCollection;
import com.fr.form.main.Form;
import com.fr.form.main.WidgetGatherAdapter;
import com.fr.form.ui.BaseChartEditor;
import com.fr.form.ui.Widget;
import com.fr.json.JSONObject;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.script.Calculator;
import com.fr.script.CalculatorMap;
import com.fr.stable.ArrayUtils;
import com.fr.web.RepositoryDeal;
import com.fr.web.controller.FormAdaptiveInfoManager;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.FormSessionIDInfor;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * "fit_config"请求
 */
public class FitConfigAction extends ActionNoSessionCMD {
    
    static {
        verifyLicense();//校验License
    }

    @Override
    public String getCMD() {
        return "fit_config";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        FormSessionIDInfor sessionIDInfor = SessionPoolManager.getSessionIDInfor(sessionID, FormSessionIDInfor.class);

        // Returning here matters: the synchronized block below would throw NullPointerException on
        // a null session.
        if (sessionIDInfor == null) {
            ErrorHandlerHelper.getErrorHandler().error(req, res, "cmd: \"" + getCMD() + "\", SessionID: \"" + sessionID + "\" not exist.");
            return;
        }

        // Locks the session object, so session calculation, execution and the font sync run as one
        // step against any other code that locks the same session.
        synchronized (sessionIDInfor) {
            RepositoryDeal repositoryDeal = new RepositoryDeal(req, sessionIDInfor, 96);
            
            // 利用map传递附加的参数
            Map parameters = CalculatorMap.createEmptyMap();
            // Fixed on every fit_config run; the entries after it come from the request.
            parameters.put("__FIT__", true);
            
            // Only _SHOWPARA is parsed as a boolean; the three entries below are passed as raw
            // request strings.
            parameters.put("_SHOWPARA", WebUtils.getHTTPRequestBoolParameter(req, "_SHOWPARA"));

            // 参数面板模板
            parameters.put("_SHOWPARATEMPLATE", WebUtils.getHTTPRequestParameter(req, "_SHOWPARATEMPLATE"));

            // 页面宽度
            parameters.put("_PAPERWIDTH", WebUtils.getHTTPRequestParameter(req, "_PAPERWIDTH"));

            // 页面高度
            parameters.put("_PAPERHEIGHT", WebUtils.getHTTPRequestParameter(req, "_PAPERHEIGHT"));

            // The calculator and execute get the same parameter map, so both see the extra
            // entries; the calculator is used again when the content JSON is built.
            Calculator calculator = sessionIDInfor.createSessionCalculator(req, res, parameters);

            // The executed form is the one rendered into JSON and the one traversed when font
            // scales are synced against getForm2Show.
            Form form = sessionIDInfor.execute(repositoryDeal, parameters);

            JSONObject jo = form.createContentJSONConfig(repositoryDeal, calculator);
            // 往JSONObject塞自适应的参数
            FormAdaptiveInfoManager.getInstance().addAdaptiveInfoToRecord(form, jo);

            // 同步图表的字体缩放比例
            syncChartFontScale(form, sessionIDInfor.getForm2Show());

            // Closing the writer ends the response body, so nothing can be appended after the
            // JSON.
            PrintWriter writer = WebUtils.createPrintWriter(res);
            writer.print(jo);
            writer.flush();
            writer.close();
        }
    }

    /**
     * 同步图表的字体缩放比例
     *
     * @param form      遍历的表单
     * @param form2Show 待显示的表单
     */
    private void syncChartFontScale(final Form form, final Form form2Show) {

        // The class filter limits the visit to BaseChartEditor widgets, which is why the cast on
        // the visited widget holds. The matching widget in form2Show is found by the same name.
        Form.traversalWidget(form.getContainer(), new WidgetGatherAdapter() {
            @Override
            public void dealWith(Widget widget) {
                String widgetName = widget.getWidgetName();
                Widget widget2Show = form2Show.getWidgetByName(widgetName);
                BaseChartCollection chartCollection = ((BaseChartEditor) widget).getChartCollection();
                // Only charts that have a collection in the executed form push their scale; the
                // other widgets in form2Show keep their current value.
                if (chartCollection != null) {
                    ((BaseChartEditor) widget2Show).getChartCollection().setFontScale(chartCollection.getFontScale());
                }
            }

            @Override
            public boolean dealWithAllCards() {
                // Returning true includes widgets on every card, not only the visible one.
                return true;
            }
        }, BaseChartEditor.class);
    }

    /**
     * 验证注册
     */
    private static void verifyLicense() {
        License lic = FRCoreContext.getLicense();
        if (lic == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        // Same rule as in the other service classes: every public method named with an is, get or
        // max prefix, or one of the listed names, must be native unless it is getJSONObject, or
        // class initialization fails.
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
