/*
 * Keeps the session being served by the current thread in a ThreadLocal, so code without the
 * session at hand can reach it. releaseSession has to be called when the request ends, or a pooled
 * thread carries the session into its next request.
 */
package com.fr.web.session;

import com.fr.stable.web.SessionProvider;

/**
 * 当前线程正在处理的会话，出错时把会话的模板写进错误信息
 */
public class SessionLocalManager {

    private static final ThreadLocal<SessionProvider> SESSION = new ThreadLocal<SessionProvider>();

    private SessionLocalManager() {
    }

    /**
     * 记下当前线程处理的会话
     *
     * @param session 会话
     */
    public static void setSession(SessionProvider session) {
        SESSION.set(session);
    }

    /**
     * 当前线程处理的会话
     *
     * @return 会话，没有时为null
     */
    public static SessionProvider getSession() {
        return SESSION.get();
    }

    /**
     * 请求处理完后忘掉当前线程的会话
     */
    public static void releaseSession() {
        SESSION.remove();
    }

    /**
     * 包上当前会话模板的错误，便于在日志中找到出错的模板
     *
     * @param e 错误
     * @return 包装后的错误
     */
    public static RuntimeException createLogPackedException(Exception e) {
        SessionProvider session = SESSION.get();
        String path = session == null ? null : session.getRelativePath();
        String message = path == null ? e.getMessage() : "[" + path + "] " + e.getMessage();
        // The message gets the session's path in brackets, e.g. [sales/report] followed by the
        // original message; with no session or no path, the original message is used alone.
        return new RuntimeException(message, e);
    }
}
