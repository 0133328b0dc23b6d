/*
 * Checked exception that the handlers and their creators throw when a row or column change cannot
 * go ahead.
 */
package com.fr.report.write.handle;

/**
 * 填报的插入、删除做不了时的错，消息给用户看
 */
public class HandlerException extends Exception {

    private static final long serialVersionUID = 1L;

    public HandlerException(String message) {
        super(message);
    }
}
