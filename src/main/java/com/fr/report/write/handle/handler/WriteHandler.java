package com.fr.report.write.handle.handler;

import com.fr.report.write.handle.HandlerException;
import com.fr.report.write.handle.HandlerResult;

/**
 * 对填报报表的一次改动（插入、删除行列）
 */
public interface WriteHandler {

    /**
     * 做这次改动
     *
     * @return 改动的结果
     * @throws HandlerException 做不了
     */
    HandlerResult execute() throws HandlerException;
}
