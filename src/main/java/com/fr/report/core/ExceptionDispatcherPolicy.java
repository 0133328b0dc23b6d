package com.fr.report.core;

/**
 * Says what becomes of an error raised while a report is calculated, once the error handlers have
 * seen it.
 */
public interface ExceptionDispatcherPolicy {

    /**
     * What is done with the error.
     */
    enum Policy {
        /**
         * The original error is thrown on.
         */
        doThrow,
        /**
         * The error is dropped and the calculation goes on.
         */
        ignore
    }

    Policy getDispatcherPolicy();

    void setDispatcherPolicy(Policy dispatcherPolicy);
}
