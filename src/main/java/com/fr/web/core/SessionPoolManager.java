/*
 * Keeps one static pool that maps session ids to open template sessions. openSession asks a weblet
 * to build a session, prepares the session stash, adds the session to the pool if the weblet
 * occupies sessions, and then loads the stash. A typed lookup updates the session's time.
 * closeSession removes a session from the pool and releases it.
 * getOrGenerateSessionIDWithCheckRegister either reuses a pooled id from the request or opens a
 * new session.
 */
package com.fr.web.core;

import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.web.SessionProvider;
import com.fr.stable.web.Weblet;
import com.fr.web.session.SessionIDInfo;
import com.fr.web.session.SessionStashOperators;
import com.fr.web.utils.WebUtils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 会话池：按会话id保存打开的模板会话
 */
public class SessionPoolManager {

    /**
     * 新生成的会话id在请求中保存的属性名，打开会话的weblet用它作会话id
     */
    public static final String SESSION_ID_ATTRIBUTE = "sessionID";

    /**
     * Shared by all request threads, which is why a concurrent map is used.
     */
    private static final Map<String, SessionIDInfo> POOL = new ConcurrentHashMap<String, SessionIDInfo>();

    private SessionPoolManager() {
    }

    /**
     * 生成一个新的会话id
     *
     * @return 会话id
     */
    public static String generateSessionID() {
        // A UUID string has 36 characters with 4 hyphens. Removing the hyphens leaves a
        // 32-character hex id.
        return UUID.randomUUID().toString().replace("-", StringUtils.EMPTY);
    }

    /**
     * 把会话放进会话池，会话还没有id时给它一个新的id
     *
     * @param info 会话
     * @return 会话id
     */
    public static String addSessionIDInfor(SessionIDInfo info) {
        // An existing id is kept. Adding a second session with the same id replaces the first one
        // in the pool.
        if (StringUtils.isEmpty(info.getSessionID())) {
            info.setSessionID(generateSessionID());
        }
        POOL.put(info.getSessionID(), info);
        return info.getSessionID();
    }

    /**
     * 按会话id取给定类型的会话
     *
     * @param sessionID 会话id
     * @param type      会话的类型
     * @param <T>       会话的类型
     * @return 会话，没有或类型不符时为null
     */
    public static <T> T getSessionIDInfor(String sessionID, Class<T> type) {
        if (sessionID == null) {
            return null;
        }
        SessionIDInfo info = POOL.get(sessionID);
        // If the stored session has the wrong type, the result is null and its time is not
        // updated.
        if (info == null || !type.isInstance(info)) {
            return null;
        }
        // Only a successful typed lookup updates the session's time.
        info.updateTime();
        return type.cast(info);
    }

    /**
     * 关闭会话并释放它占有的内容
     *
     * @param sessionID 会话id
     */
    public static void closeSession(String sessionID) {
        if (sessionID == null) {
            return;
        }
        // The session is removed before it is released, so no later lookup can return a released
        // session. Closing an unknown id does nothing.
        SessionIDInfo info = POOL.remove(sessionID);
        if (info != null) {
            info.release();
        }
    }

    /**
     * 为请求生成新的会话id，记在请求的属性中，供随后打开会话的weblet使用
     *
     * @param req 请求
     * @param res 响应
     * @return 新的会话id
     */
    public static String generateSessionID_checkPromptRegisted(HttpServletRequest req, HttpServletResponse res) {
        String sessionID = generateSessionID();
        // Kept in the request so that openSession, and the weblet it calls, use this id instead of
        // making another.
        req.setAttribute(SESSION_ID_ATTRIBUTE, sessionID);
        return sessionID;
    }

    /**
     * 取请求参数sessionID指向的会话id；没有这样的会话时用登记的weblet创建者按请求中的模板打开一个会话
     *
     * @param req 请求
     * @param res 响应
     * @return 会话id，打不开会话时为null
     */
    public static String getOrGenerateSessionIDWithCheckRegister(HttpServletRequest req, HttpServletResponse res) {
        String sessionID = WebUtils.getHTTPRequestParameter(req, "sessionID");
        // If the id is present but no longer pooled, for example after closeSession, a new session
        // is opened instead of reporting an error.
        if (StringUtils.isNotEmpty(sessionID) && POOL.containsKey(sessionID)) {
            return sessionID;
        }
        try {
            Weblet weblet = WebServiceRegistry.createWeblet(req, res);
            if (weblet == null) {
                return null;
            }
            // The return value is not used, because the new id reaches openSession through the
            // request attribute.
            generateSessionID_checkPromptRegisted(req, res);
            return openSession(req, weblet).getSessionID();
        } catch (Exception e) {
            // Any failure is only logged. The null result makes SessionIDService answer with its
            // error.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * 用weblet为请求打开会话：会话id取请求中已生成的，没有时新生成；占用会话的weblet把会话放进会话池
     *
     * @param req    请求
     * @param weblet weblet
     * @return 会话
     * @throws Exception 打开出错
     */
    public static SessionProvider openSession(HttpServletRequest req, Weblet weblet) throws Exception {
        Object generated = req.getAttribute(SESSION_ID_ATTRIBUTE);
        // A missing, non-string or empty attribute leads to a fresh id.
        String sessionID = generated instanceof String && StringUtils.isNotEmpty((String) generated)
                ? (String) generated : generateSessionID();
        Map<String, Object> parameterMap = WebUtils.parameters4SessionIDInfor(req);
        SessionProvider sessionIDInfor = weblet.createSessionIDInfor(req, sessionID, parameterMap);
        // The stash is prepared before the session enters the pool and loaded after, and this
        // order is kept.
        SessionStashOperators.getInstance().prepare(req, sessionIDInfor);
        // If the weblet does not occupy sessions, the session is returned but never pooled, so
        // getSessionIDInfor cannot find its id later.
        if (weblet.isSessionOccupy() && sessionIDInfor instanceof SessionIDInfo) {
            addSessionIDInfor((SessionIDInfo) sessionIDInfor);
        }
        SessionStashOperators.getInstance().load(req, sessionIDInfor);
        return sessionIDInfor;
    }
}
