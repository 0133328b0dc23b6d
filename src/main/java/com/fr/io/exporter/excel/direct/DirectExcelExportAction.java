/*
 * Serves the "direct_excel" request command by streaming a dataset from a template session
 * straight to the HTTP response as an .xlsx download. actionCMD looks up the TemplateSessionIDInfo
 * and registers an export session. It then builds a WorkbookDataCreator from the request
 * parameters dsName, params (JSON), colNames (comma-separated) and fileName, and hands it to
 * DirectExcelExportPool together with the response stream. Response headers are set while the
 * creator is built, before the stream is taken. The export session is removed in a finally block,
 * and a usage metric is submitted only after a normal export.
 */
package com.fr.io.exporter.excel.direct;

import com.fr.data.NetworkHelper;
import com.fr.data.TableDataSource;
import com.fr.intelli.record.FocusPoint;
import com.fr.intelli.record.MetricRegistry;
import com.fr.intelli.record.Original;
import com.fr.io.exporter.ExportSessionManager;
import com.fr.json.JSON;
import com.fr.json.JSONException;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.script.CalculatorMap;
import com.fr.stable.BaseSessionFilterParameterManager;
import com.fr.stable.StringUtils;
import com.fr.stable.web.RequestCMDReceiver;
import com.fr.web.Browser;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.core.TemplateSessionIDInfo;
import com.fr.web.utils.WebUtils;

import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DirectExcelExportAction implements RequestCMDReceiver {

    /**
     * Metric id given to FocusPoint once an export has finished without throwing.
     */
    private static final String DIRECT_EXCEL_EXPORT_ID = "function_com.fr.export.largeData";

    @Override
    public String getCMD() {
        return "direct_excel";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        TemplateSessionIDInfo sessionIDInfo = SessionPoolManager
            .getSessionIDInfor(sessionID, TemplateSessionIDInfo.class);

        // An unknown session id, or one that isn't a template session, ends the request without
        // writing anything.
        if (sessionIDInfo == null) {
            return;
        }

        try {
            // The registration covers the whole build-and-export span; the finally block undoes it
            // even when initCreator throws, for example on a missing dsName.
            ExportSessionManager.getInstance().addExportSession(sessionID, "excel");

            WorkbookDataCreator workbookDataCreator = initCreator(req, res, sessionIDInfo);

            // Headers were already set inside initCreator, before this stream is obtained and
            // written.
            OutputStream os = res.getOutputStream();
            DirectExcelExportPool.getInstance().export(workbookDataCreator, os);

            MetricRegistry.getMetric().submit(FocusPoint.newBuilder().id(DIRECT_EXCEL_EXPORT_ID)
                .text(sessionIDInfo.getRelativePath())
                .source(Original.EMBED)
                .username(sessionIDInfo.getWebContext().getUserName()).build());
        } finally {
            ExportSessionManager.getInstance().removeExportSession(sessionID, "excel");
        }
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // The three-argument overload runs only when a non-empty session id was found or
        // generated.
        String sessionID = SessionPoolManager.getOrGenerateSessionIDWithCheckRegister(req, res);
        if (StringUtils.isNotEmpty(sessionID)) {
            actionCMD(req, res, sessionID);
        }
    }

    private void setRes(HttpServletResponse res, String fileName) {
        String contentType = "application/x-excel";
        res.setContentType(contentType);
        res.setHeader("extension", "xlsx");
        // The file name arrives already encoded for the requesting browser; "sales-ds1" yields
        // "attachment;filename=sales-ds1.xlsx".
        res.setHeader("Content-Disposition", "attachment;filename=" + fileName + ".xlsx");
    }

    /**
     * Copies every top-level key of the JSON object into a CalculatorMap; on a JSONException it
     * only logs the message and returns the map as filled so far, which is empty when the string
     * itself fails to parse.
     */
    private Map<String, Object> getParamsMap(String paramsJson) {
        Map<String, Object> paramsMap = new CalculatorMap();
        try {
            JSONObject paramsJsonObject = (JSONObject) JSONFactory.createJSON(JSON.OBJECT, paramsJson);
            Iterator iterator = paramsJsonObject.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                Object value = paramsJsonObject.get(key);
                paramsMap.put(key, value);
            }
        } catch (JSONException e) {
            FineLoggerFactory.getLogger().error(e.getMessage());
        }

        return paramsMap;
    }

    private WorkbookDataCreator initCreator(HttpServletRequest req, HttpServletResponse res, TemplateSessionIDInfo si) throws Exception {
        String dsName = WebUtils.getHTTPRequestParameter(req, "dsName");
        String params = WebUtils.getHTTPRequestParameter(req, "params");
        String colNames = WebUtils.getHTTPRequestParameter(req, "colNames");
        String fileName = WebUtils.getHTTPRequestParameter(req, "fileName"); //设置导出的文件名

        DirectExcelExportModel excelExportModel = new DirectExcelExportModel();
        TableDataSource dataSource = si.getTableDataSource();
        // An explicit fileName parameter is used as given; only the fallback name gets the
        // "-dsName" suffix.
        if (StringUtils.isEmpty(fileName)) {
            fileName = getDefaultFileName(req, si, dsName);
        }
        setRes(res, Browser.resolve(req).getEncodedFileName4Download(fileName));

        excelExportModel.setDataSource(dataSource);
        excelExportModel.setSessionID(si.getSessionID());
        // Without dsName no creator is built and the exception below is thrown, after the download
        // headers have already been set.
        if (StringUtils.isNotEmpty(dsName)) {
            excelExportModel.setDsName(dsName);
            Map<String, Object> paramsMap = getParamsMap(params);
            // Session filter values are added after the request parameters, so they replace any
            // request value under the same key.
            dealWithAuthParam(paramsMap, si);
            excelExportModel.setParameters(paramsMap);
            if (StringUtils.isNotEmpty(colNames)) {
                // Only the whole string is trimmed: " id,name " becomes ["id","name"], but "id,
                // name" keeps the leading space in " name".
                excelExportModel.setColumnNames(colNames.trim().split(","));
            }

            return WorkbookDataCreator.build(excelExportModel);
        }

        throw new Exception("No datasource name specified for exportation.");
    }

    /**
     * 将会话中权限控制过滤类的参数放入参数表
     */
    private Map<String, Object> dealWithAuthParam(Map<String, Object> paramsMap, TemplateSessionIDInfo si) {
        // The map is changed in place, and initCreator relies on that instead of the return value;
        // each filter parameter name gets whatever the session map holds for it.
        String[] filterParams = BaseSessionFilterParameterManager.getFilterParameters();
        Map allParas = si.getAllSessionPara();

        for (String param : filterParams) {
            paramsMap.put(param, allParas.get(param));
        }
        return paramsMap;
    }

    /**
     * Fallback order: the request's file-name parameter, then the session parameter
     * "__filename__", then the web title with whitespace and commas turned into underscores. The
     * title "Sales Report, Q1" with dsName "ds1" gives "Sales_Report__Q1-ds1".
     */
    private static String getDefaultFileName(HttpServletRequest request, TemplateSessionIDInfo si, String dsName) throws Exception {
        String fileName = NetworkHelper.getHTTPRequestFileNameParameter(request);
        if (StringUtils.isEmpty(fileName)) {
            fileName = (String) si.getParameterValue("__filename__");
        }
        if (StringUtils.isEmpty(fileName)) {
            fileName = si.getWebTitle().replaceAll("\\s", "_").replaceAll(",", "_");
        }
        fileName += "-" + dsName;

        return fileName;
    }
}
