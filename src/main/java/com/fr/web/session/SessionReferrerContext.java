/*
 * Keeps the referrer of the session being opened on the current thread; release removes it so the
 * value does not outlive the request on a pooled thread.
 */
package com.fr.web.session;

import com.fr.stable.web.referrer.SessionReferrer;

/**
 * 当前线程中正在打开的会话是从哪里打开的
 */
public class SessionReferrerContext {

    private static final ThreadLocal<SessionReferrer> REFERRER = new ThreadLocal<SessionReferrer>();

    private SessionReferrerContext() {
    }

    public static void setSessionReferrer(SessionReferrer referrer) {
        REFERRER.set(referrer);
    }

    /**
     * 请求处理完后忘掉
     */
    public static void release() {
        REFERRER.remove();
    }
}
