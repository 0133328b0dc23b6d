/*
 * Looks up the current value of one cell in a session's report and replies with JSON. The report
 * is picked by the reportIndex parameter and the cell by its name in the cell parameter. The value
 * is included only when the cell name parses, the report is a cell-based result report and the
 * cell exists. Otherwise the reply is an empty object. A missing session is reported as a
 * time-out.
 */
package com.fr.web.core.service;

import com.fr.json.JSONObject;
import com.fr.report.cell.CellElement;
import com.fr.report.report.ResultECReport;
import com.fr.report.report.ResultReport;
import com.fr.stable.ColumnRow;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 填报报表里一个单元格现在的值：请求参数reportIndex（默认0）与cell（例如 "A1"），回 {"value": 值}，
 * 单元格不存在时没有value
 */
public class CellValueCMD extends ActionNoSessionCMD {

    @Override
    public String getCMD() {
        return "get_w_cell_value";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        ReportSessionIDInfor sessionIDInfor = SessionPoolManager.getSessionIDInfor(sessionID, ReportSessionIDInfor.class);
        if (sessionIDInfor == null) {
            ErrorHandlerHelper.getErrorHandler().error(req, res, "Reportlet SessionID: \"" + sessionID + "\" time out.");
            return;
        }
        // A request without reportIndex reads the first report, index 0.
        int reportIndex = WebUtils.getHTTPRequestIntParameter(req, "reportIndex", 0);
        // A cell name that cannot be parsed gives ColumnRow.ERROR, which the check below treats as
        // no cell.
        ColumnRow cr = ColumnRow.valueOf(WebUtils.getHTTPRequestParameter(req, "cell"));
        JSONObject jo = JSONObject.create();
        ResultReport report = sessionIDInfor.getReport2Show(reportIndex);
        // Both conditions must hold: a valid cell name and a report that is a ResultECReport. Any
        // other report type gives an empty reply.
        if (cr != ColumnRow.ERROR && report instanceof ResultECReport) {
            // The column and row from the parsed name are passed in that order to getCellElement.
            CellElement cell = ((ResultECReport) report).getCellElement(cr.getColumn(), cr.getRow());
            if (cell != null) {
                // The cell's value is put into the JSON as is; a missing cell leaves the key out.
                jo.put("value", cell.getValue());
            }
        }
        // A JSON reply is sent even when no value was found, so the caller always gets an object.
        WebUtils.printAsJSON(res, jo);
    }
}
