/*
 * Adds a count of computed cells to a running total stored as a Long attribute on the session
 * bound to the current thread. The total can be read back under CALCULATION_COST.
 */
package com.fr.web.core;

import com.fr.stable.web.SessionProvider;
import com.fr.web.session.SessionLocalManager;

/**
 * 当前会话中的计算统计
 */
public class SessionHelper {

    /**
     * 会话中保存计算代价（已计算的单元格数）的属性名
     */
    public static final String CALCULATION_COST = "__calculation_cost__";

    private SessionHelper() {
    }

    /**
     * 把一批计算计入当前线程所处理的会话的计算代价
     *
     * @param count 计算的单元格数
     */
    public static void collectMessage(int count) {
        SessionProvider session = SessionLocalManager.getSession();
        // If no session is bound to the thread, the count is dropped.
        if (session == null) {
            return;
        }
        // The lock on the session stops two threads from both reading the old total and losing one
        // addition. A missing or non-Long value starts from 0. For example, 100 followed by 50
        // gives 150L.
        synchronized (session) {
            Object cost = session.getAttribute(CALCULATION_COST);
            long total = (cost instanceof Long ? (Long) cost : 0L) + count;
            session.setAttribute(CALCULATION_COST, total);
        }
    }
}
