/*
 * Keeps a process-wide count of reports being computed in one static counter that callers raise
 * and lower.
 */
package com.fr.web.core;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 服务器当前的访问情况：正在计算的报表数
 */
public class AccessContext {

    private static final Counter EXECUTION_REQUEST = new Counter();

    private AccessContext() {
    }

    /**
     * 正在计算的报表数
     *
     * @return 计数
     */
    public static Counter getExecutionRequest() {
        return EXECUTION_REQUEST;
    }

    /**
     * 可增减的计数
     */
    public static class Counter {

        /**
         * AtomicInteger lets concurrent requests call inc and dec without a lock; each call
         * returns the value after the change.
         */
        private final AtomicInteger count = new AtomicInteger();

        public int inc() {
            return count.incrementAndGet();
        }

        public int dec() {
            return count.decrementAndGet();
        }

        public int get() {
            return count.get();
        }
    }
}
