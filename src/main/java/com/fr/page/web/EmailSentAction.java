/*
 * Handles the send_email command by writing out the email dialog template, whose only parameter is
 * the request's session ID; nothing is exported or sent here.
 */
package com.fr.page.web;

import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 打开发送邮件的对话框，发送时由deal_email导出并发出
 */
public class EmailSentAction extends ActionNoSessionCMD {

    @Override
    public String getCMD() {
        return "send_email";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("sessionID", sessionID);
        WebUtils.writeOutTemplate("/com/fr/web/core/dialog/email.html", res, parameters);
    }
}
