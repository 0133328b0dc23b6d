/*
 * Sends the applet the session's print choices as JSON: the scale percent, plus the chosen sheet
 * indices when a selection exists. A missing session is reported through the error handler
 * instead.
 */
package com.fr.web.core.service;

import com.fr.base.print.PrintSessionConfig;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * applet取本会话的打印选择：要打印的sheet（print_sheets_setting 设的）与缩放百分比（print_paper_setting 设的）
 */
public class AppletPrintRequest extends ActionNoSessionCMD {

    @Override
    public String getCMD() {
        return "get_print_config";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        ReportSessionIDInfor si = SessionPoolManager.getSessionIDInfor(sessionID, ReportSessionIDInfor.class);
        if (si == null) {
            ErrorHandlerHelper.getErrorHandler().error(req, res, "cmd: \"" + getCMD() + "\", SessionID: \"" + sessionID + "\" not exist.");
            return;
        }
        PrintSessionConfig config = si.getPrintConfig();
        JSONObject jo = JSONObject.create();
        // The scale is always included, taken as a percent from the session's print configuration.
        jo.put("scalePercent", config.getScaleFactorInPercent());
        int[] sheets = config.getPrintSheets();
        // 没有选时打印全部sheet
        if (sheets != null) {
            // The chosen sheet indices are copied into a JSON array in the order they were stored.
            JSONArray ja = JSONArray.create();
            for (int sheet : sheets) {
                ja.put(sheet);
            }
            // The "sheets" key appears only when a selection exists, so its absence tells the
            // applet to print every sheet.
            jo.put("sheets", ja);
        }
        WebUtils.printAsJSON(res, jo);
    }
}
