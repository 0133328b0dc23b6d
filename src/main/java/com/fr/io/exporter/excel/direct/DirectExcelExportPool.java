/*
 * Runs each direct Excel export only once per key when requests overlap. The first caller
 * generates the bytes on its own thread, and later callers with the same key wait for that result.
 * Each caller then writes the bytes to its own stream.
 */
package com.fr.io.exporter.excel.direct;

import java.io.OutputStream;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * 正在进行的直接导出. 同一数据集、同一SQL、同一列的导出请求同时到来时只查询和生成一次,
 * 等着的请求拿同一份结果; 导出完成后即从池中去掉, 不缓存结果.
 */
public class DirectExcelExportPool {

    private static final DirectExcelExportPool INSTANCE = new DirectExcelExportPool();

    private final ConcurrentMap<String, FutureTask<byte[]>> running = new ConcurrentHashMap<String, FutureTask<byte[]>>();

    public static DirectExcelExportPool getInstance() {
        return INSTANCE;
    }

    private DirectExcelExportPool() {
    }

    /**
     * 生成(或等同样的导出生成)xlsx并写到输出流
     *
     * @param creator 生成器
     * @param out     输出流
     * @throws Exception 生成失败
     */
    public void export(final WorkbookDataCreator creator, OutputStream out) throws Exception {
        String key = creator.getKey();
        FutureTask<byte[]> task = new FutureTask<byte[]>(() -> creator.create().get());
        // putIfAbsent is atomic, so only one caller per key registers and runs its task, and the
        // others receive the running task.
        FutureTask<byte[]> existing = running.putIfAbsent(key, task);
        byte[] data;
        if (existing == null) {
            try {
                task.run();
                data = get(task);
            } finally {
                // Removing by both key and task drops only this task's entry, and doing it in
                // finally frees the key after a failure too.
                running.remove(key, task);
            }
        } else {
            // 同样的导出已在进行, 这个生成器用不上了
            creator.dispose();
            data = get(existing);
        }
        out.write(data);
        out.flush();
    }

    private byte[] get(FutureTask<byte[]> task) throws Exception {
        try {
            return task.get();
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            // The shared task's failure reaches every waiter; a cause that is not an Exception is
            // rethrown as the ExecutionException.
            throw cause instanceof Exception ? (Exception) cause : e;
        }
    }
}
