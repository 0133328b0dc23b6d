package com.fr.page.web;

import com.fr.json.JSONArray;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.service.UserMiddleRoleServiceBridge;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class EmailGetDepartmentsAction extends ActionNoSessionCMD {
    @Override
    public String getCMD() {
        return "get_departments";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        new EmailDepartmentsDataFilter() {
            @Override
            public JSONArray getJSONData() {
                return UserMiddleRoleServiceBridge.getInstance().getDepJson();
            }
        }.process(req, res);
    }
}
