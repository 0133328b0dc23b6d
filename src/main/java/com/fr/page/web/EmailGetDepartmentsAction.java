/*
 * Serves the "get_departments" command without needing a report session, using the same login gate
 * as the contacts action. Past that gate it feeds the department JSON into
 * EmailDepartmentsDataFilter, which either lists the tree data or validates a submitted selection.
 */
package com.fr.page.web;

import com.fr.decision.config.TemplateAuthConfig;
import com.fr.decision.webservice.v10.login.LoginService;
import com.fr.json.JSON;
import com.fr.json.JSONArray;
import com.fr.json.JSONFactory;
import com.fr.stable.StringUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.service.UserMiddleRoleServiceBridge;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class EmailGetDepartmentsAction extends ActionNoSessionCMD {
    @Override
    public String getCMD() {
        return "get_departments";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        String currentUserName = LoginService.getInstance().getCurrentUserNameFromRequestCookie(req);
        boolean authOpen = TemplateAuthConfig.getInstance().getTempAuthOpen();
        if (StringUtils.isEmpty(currentUserName) && authOpen) {
            WebUtils.printAsJSON(res, (JSONArray) JSONFactory.createJSON(JSON.ARRAY));
            // Returning here keeps the gated request from also getting the filter's output
            // appended to the empty array.
            return;
        }
        new EmailDepartmentsDataFilter() {
            @Override
            public JSONArray getJSONData() {
                return UserMiddleRoleServiceBridge.getInstance().getDepJson();
            }
        }.process(req, res);
    }
}
