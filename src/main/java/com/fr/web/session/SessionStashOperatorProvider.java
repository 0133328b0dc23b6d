/*
 * Four stash operations on a session, each paired with a match method that takes the request and
 * the session and returns whether that operation applies.
 */
package com.fr.web.session;

import com.fr.stable.web.SessionProvider;

import javax.servlet.http.HttpServletRequest;

/**
 * 会话闪存的操作：会话打开前准备、打开后加载、清除与删除，各自先判断这次请求是否需要
 */
public interface SessionStashOperatorProvider {

    /**
     * Unlike the other three operations, clear takes no request.
     */
    void clear(SessionProvider sessionProvider);

    boolean matchClear(HttpServletRequest req, SessionProvider sessionProvider);

    void prepare(HttpServletRequest req, SessionProvider sessionProvider);

    boolean matchPrepare(HttpServletRequest req, SessionProvider sessionProvider);

    void load(HttpServletRequest req, SessionProvider sessionProvider);

    boolean matchLoad(HttpServletRequest req, SessionProvider sessionProvider);

    void delete(HttpServletRequest req, SessionProvider sessionProvider);

    boolean matchDelete(HttpServletRequest req, SessionProvider sessionProvider);
}
