/*
 * Keeps uploaded file bytes in memory in one process-wide instance, keyed by session id, until
 * removeFile drops them. The backing ConcurrentHashMap lets request threads put, get and remove
 * entries concurrently.
 */
package com.fr.web.core.upload;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 上传文件的内存暂存：按键（会话id）存上传的文件内容，用完后清除
 */
public class SmartFileManager {

    private static final SmartFileManager INSTANCE = new SmartFileManager();

    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

    private SmartFileManager() {
    }

    public static SmartFileManager getInstance() {
        return INSTANCE;
    }

    /**
     * 暂存上传的文件，同一键后存的替换先存的
     *
     * @param key     键
     * @param content 文件内容
     */
    public void putFile(String key, byte[] content) {
        // ConcurrentHashMap rejects null keys and values, so a null key or null content throws
        // NullPointerException here.
        files.put(key, content);
    }

    /**
     * 暂存的文件
     *
     * @param key 键
     * @return 文件内容，没有时为null
     */
    public byte[] getFile(String key) {
        // A null key returns null without touching the map, because ConcurrentHashMap would throw
        // on it.
        return key == null ? null : files.get(key);
    }

    /**
     * 清除暂存的文件
     *
     * @param key 键
     */
    public void removeFile(String key) {
        if (key != null) {
            files.remove(key);
        }
    }
}
