/*
 * Opens a form session for a formlet and writes the form page as UTF-8 HTML. The page template
 * receives the new session id and the session's web title.
 */
package com.fr.web.core.reserve;

import com.fr.base.TemplateUtils;
import com.fr.web.core.FormSessionIDInfor;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.utils.WebUtils;
import com.fr.web.weblet.Formlet;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 打开表单会话，并答出表单的页面
 */
public class FormletDealWith {

    /**
     * 表单页面的模板
     */
    private static final String FORM_PAGE = "/com/fr/web/core/tpl/form.tpl";

    private FormletDealWith() {
    }

    /**
     * 为请求中的表单打开会话，答出表单页面
     *
     * @param req     请求
     * @param res     响应
     * @param formlet 表单
     * @throws Exception 打开或答出出错
     */
    public static void dealWithFormlet(HttpServletRequest req, HttpServletResponse res, Formlet formlet) throws Exception {
        // The cast assumes that opening a session for a Formlet yields a FormSessionIDInfor; any
        // other type throws ClassCastException here.
        FormSessionIDInfor sessionIDInfor = (FormSessionIDInfor) SessionPoolManager.openSession(req, formlet);
        Map<String, Object> map = new HashMap<String, Object>();
        // These two keys are the variables the form page template is filled with.
        map.put("sessionID", sessionIDInfor.getSessionID());
        map.put("__title__", sessionIDInfor.getWebTitle());
        // The content type and charset are set before the writer is created, so the page text goes
        // out as UTF-8.
        res.setContentType("text/html;charset=UTF-8");
        PrintWriter out = WebUtils.createPrintWriter(res);
        TemplateUtils.dealWithTemplate(FORM_PAGE, out, map);
        // The writer is flushed and then closed, which ends the response body.
        out.flush();
        out.close();
    }
}
