/*
 * Handles "form_getsource". It finds the template session, registers it with SessionLocalManager
 * and applies the request parameters to it. It then builds JSON for either widget data or a single
 * chart, depending on which request parameter is set, and writes it out. Each request gets its own
 * calculator, built from widget default values overlaid by request parameters. If a
 * DataSourcePoolProcessor is registered as a plugin, it preloads data before the JSON is built.
 * With neither name given, an empty JSON object is written.
 */
package com.fr.web.core.service;

import com.fr.base.ParameterMapNameSpace;
import com.fr.base.TableDataNameSpace;
import com.fr.data.NetworkHelper;
import com.fr.data.TableDataSource;
import com.fr.form.main.Form;
import com.fr.form.main.FormConfig;
import com.fr.form.ui.BaseChartEditor;
import com.fr.form.ui.Widget;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.plugin.ExtraClassManager;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.DataSourcePoolProcessor;
import com.fr.web.RepositoryDeal;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.FormSessionIDInfor;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.core.TemplateSessionIDInfo;
import com.fr.web.core.WidgetSessionIDInfor;
import com.fr.web.session.SessionIDInfo;
import com.fr.web.session.SessionLocalManager;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FormSourceAction extends ActionNoSessionCMD {

    /**
     * Used for any dimension that __chartsize__ does not supply successfully.
     */
    private static final int DEFAULT_CHART_WIDTH = 100;
    private static final int DEFAULT_CHART_HEIGHT = 100;
    /**
     * Type tags passed to the optional data source processor, telling it which kind of request
     * triggered the preload.
     */
    private static final String SIMPLE_WIDGET_TYPE = "SimpleWidget";
    private static final String CHART_WIDGET_TYPE = "ChartWidget";

    static {
        verifyLicense();//校验License
    }

    @Override
    public String getCMD() {
        return "form_getsource";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        TemplateSessionIDInfo sessionIDInfo = SessionPoolManager.getSessionIDInfor(sessionID, TemplateSessionIDInfo.class);

        if (sessionIDInfo == null) {
            ErrorHandlerHelper.getErrorHandler().error(req, res, "cmd: \"" + getCMD() + "\", SessionID: \"" + sessionID + "\" not exist.");
            return;
        }

        SessionLocalManager.setSession(sessionIDInfo);
        Map parameterMap = WebUtils.parameters4SessionIDInfor(req);
        // For form sessions the widget selector is dropped before the map is applied, so it is not
        // stored on the session. createSourceConfig still reads it straight from the request.
        if (sessionIDInfo instanceof FormSessionIDInfor) {
            parameterMap.remove("__widgetname__");
        }
        sessionIDInfo.applySessionIDInfoParameter(parameterMap);

        JSONObject jo = createSourceConfig(req, sessionIDInfo, sessionID);
        PrintWriter writer = WebUtils.createPrintWriter(res);
        writer.print(jo);
        writer.flush();
        writer.close();
    }

    private JSONObject createSourceConfig(HttpServletRequest req, TemplateSessionIDInfo sessionIDInfo, String sessionID) {
        // Assumes the session is a WidgetSessionIDInfor holding a Form; any other type throws
        // ClassCastException.
        Form form = (Form) ((WidgetSessionIDInfor) sessionIDInfo).getForm();
        Calculator calculator = createCalculator(req, sessionIDInfo, form);
        String widgetName = WebUtils.getHTTPRequestParameter(req, "__widgetname__");
        String chartSourceName = WebUtils.getHTTPRequestParameter(req, "__chartsourcename__");
        // The widget name wins when both names are present. Either branch preloads synchronously
        // (async false) before it builds its JSON.
        if (StringUtils.isNotEmpty(widgetName)) {
            preloadDataSource(calculator, false, SIMPLE_WIDGET_TYPE);
            return createWidgetConfig(req, form, widgetName, calculator);
        } else if (StringUtils.isNotEmpty(chartSourceName)) {
            preloadDataSource(calculator, false, CHART_WIDGET_TYPE);
            return createChartConfig(form, chartSourceName, req, sessionIDInfo, calculator);
        } else {
            return new JSONObject();
        }
    }

    private void preloadDataSource(Calculator calculator, boolean async, String widgetType) {
        // Looked up on every call; when no processor is registered, the preload step is skipped.
        DataSourcePoolProcessor processor = (DataSourcePoolProcessor) ExtraClassManager.getInstance().getSingle("DataSourcePoolProcessor");
        if (processor != null) {
            processor.parallelLoad(calculator, async, widgetType);
        }
    }

    private Calculator createCalculator(HttpServletRequest req, TemplateSessionIDInfo sessionIDInfo, Form form) {
        Calculator calculator = Calculator.createCalculator();
        RepositoryDeal repositoryDeal = new RepositoryDeal(req, sessionIDInfo, 96);
        // Defaults go in first and request values are put on top, so a request value replaces a
        // default of the same name. For example, a default region=east with region=west in the
        // request evaluates as west.
        Map defaultValueMap = form.getWidgetDefaultValueMap(new HashMap(), repositoryDeal);
        // 控件默认值再叠加请求中提交上来的参数进行计算
        defaultValueMap.putAll(WebUtils.parameters4SessionIDInfor(req));
        // Namespaces are pushed in the order parameters, table data, session.
        calculator.pushNameSpace(ParameterMapNameSpace.create(defaultValueMap));
        calculator.pushNameSpace(TableDataNameSpace.getInstance());
        calculator.pushNameSpace(SessionIDInfo.asNameSpace(sessionIDInfo.getSessionID()));
        // Attaches the session's table data source to the calculator under TableDataSource.KEY.
        calculator.setAttribute(TableDataSource.KEY, sessionIDInfo.getTableDataSource());
        return calculator;
    }

    private JSONObject createChartConfig(Form form, String chartSourceName, HttpServletRequest req, TemplateSessionIDInfo sessionIDInfo, Calculator calculator) {
        Widget widget = form.getWidgetByName(chartSourceName);
        int chartWidth = DEFAULT_CHART_WIDTH;
        int chartHeight = DEFAULT_CHART_HEIGHT;
        try {
            // Expects text such as {"width":300,"height":200}, and any exception is swallowed. If
            // width parses but height is missing, the chart uses the parsed width and keeps the
            // default height of 100.
            JSONObject chartSize = new JSONObject(WebUtils.getHTTPRequestParameter(req, "__chartsize__"));
            chartWidth = chartSize.getInt("width");
            chartHeight = chartSize.getInt("height");
        } catch (Exception e) {
            //ignore
        }
        RepositoryDeal repositoryDeal = new RepositoryDeal(req, sessionIDInfo, 96);
        // Passes the session's own repository context with the resolved size to the chart widget,
        // which renders its display JSON.
        return ((BaseChartEditor) widget).createJSONConfig2Show(chartWidth, chartHeight, repositoryDeal, calculator);
    }

    private JSONObject createWidgetConfig(HttpServletRequest req, Form form, String widgetName, Calculator calculator) {
        //__isContent__为真时按单个控件名处理,否则把控件名当作JSON数组处理
        return NetworkHelper.getHTTPRequestBoolParameter(req, "__isContent__") ? FormConfig.getInstance().dealWithWidgetData(req, form.getWidgetByName(widgetName), calculator) : FormConfig.getInstance().dealWithWidgetData(req, form, new JSONArray(widgetName), calculator);
    }

    private static void verifyLicense() {
        License lic = FRCoreContext.getLicense();
        if (lic == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        // Each public method with an is, get or max prefix, or one of the listed names, must be
        // native (getJSONObject excepted); otherwise class initialization fails.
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
