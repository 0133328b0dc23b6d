/*
 * Handles the get_roles command by answering with the platform's custom roles as JSON entries
 * whose value and text are both the role name. The role list is built inside an anonymous
 * ComboCheckBoxDataFilter, and that filter's process call produces the response from req and res.
 * When template authority is on and the request cookie yields no user name, an empty JSON array is
 * written instead.
 */
package com.fr.page.web;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.config.TemplateAuthConfig;
import com.fr.decision.webservice.v10.login.LoginService;
import com.fr.form.ui.filter.ComboCheckBoxDataFilter;
import com.fr.json.JSON;
import com.fr.json.JSONArray;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 邮件的收件角色：平台中的自定义角色，按输入的文字过滤
 */
public class EmailGetRolesAction extends ActionNoSessionCMD {

    @Override
    public String getCMD() {
        return "get_roles";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        String currentUserName = LoginService.getInstance().getCurrentUserNameFromRequestCookie(req);
        boolean authOpen = TemplateAuthConfig.getInstance().getTempAuthOpen();
        // A request without a user name is refused only while template authority is on; with it
        // off, roles are returned even without a login.
        if (StringUtils.isEmpty(currentUserName) && authOpen) {
            WebUtils.printAsJSON(res, (JSONArray) JSONFactory.createJSON(JSON.ARRAY));
            return;
        }
        new ComboCheckBoxDataFilter() {
            @Override
            public JSONArray getJSONData() {
                JSONArray roles = new JSONArray();
                try {
                    for (CustomRole role : AuthorityContext.getInstance().getCustomRoleController().find(QueryFactory.create())) {
                        JSONObject jo = new JSONObject();
                        jo.put("value", role.getName());
                        jo.put("text", role.getName());
                        roles.put(jo);
                    }
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
                return roles;
            }
        }.process(req, res);
    }
}
