/*
 * Answers op=getSessionID by writing the session id as plain text. It reuses a pooled session
 * named by the request, or opens a new one for the request's template. When no session can be
 * found or opened, the error handler receives "No template is given."
 */
package com.fr.web.core;

import com.fr.stable.fun.impl.NoSessionIDService;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 取会话id的服务（op=getSessionID）：为请求中的模板打开会话（展现方式由参数op_指定），答出会话id
 */
public class SessionIDService extends NoSessionIDService {

    @Override
    public String actionOP() {
        return "getSessionID";
    }

    @Override
    public void process(HttpServletRequest req, HttpServletResponse res, String op) throws Exception {
        // Returns null when no weblet can be made or opening the session throws, and the error
        // branch below handles that.
        String sessionID = SessionPoolManager.getOrGenerateSessionIDWithCheckRegister(req, res);
        if (sessionID == null) {
            ErrorHandlerHelper.getErrorHandler().error(req, res, "No template is given.");
            return;
        }
        WebUtils.printAsString(res, sessionID);
    }
}
