/*
 * Answers imp_get_sheet_names by writing, as JSON, whatever WebExcelUtils.getSheetNames returns
 * for the given session id. No report session is looked up here; the lookup is keyed only by that
 * id.
 */
package com.fr.web.core.service;

import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;
import com.fr.write.web.excel.WebExcelUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Excel导入：本会话上传的Excel的sheet名字（JSON数组），前台按它选sheet再取 imp_get_sheet_data
 */
public class GetSheetNamesCmd extends ActionNoSessionCMD {

    @Override
    public String getCMD() {
        return "imp_get_sheet_names";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        WebUtils.printAsJSON(res, WebExcelUtils.getSheetNames(sessionID));
    }
}
