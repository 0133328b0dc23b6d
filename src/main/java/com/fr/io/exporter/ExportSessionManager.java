/*
 * Counts, per session and export type, how many exports are running, in one shared map guarded by
 * the instance lock. add and remove calls must be paired. An entry disappears when its count
 * reaches zero, and a session disappears with its last type.
 */
package com.fr.io.exporter;

import java.util.HashMap;
import java.util.Map;

/**
 * 记录正在导出的会话: 会话号 -> (导出类型 -> 进行中的次数).
 */
public class ExportSessionManager {

    private static final ExportSessionManager INSTANCE = new ExportSessionManager();

    private final Map<String, Map<String, Integer>> sessions = new HashMap<String, Map<String, Integer>>();

    public static ExportSessionManager getInstance() {
        return INSTANCE;
    }

    private ExportSessionManager() {
    }

    /**
     * 一个会话开始一次导出
     *
     * @param sessionID 会话号
     * @param type      导出类型, 如excel
     */
    public synchronized void addExportSession(String sessionID, String type) {
        Map<String, Integer> types = sessions.get(sessionID);
        if (types == null) {
            types = new HashMap<String, Integer>();
            sessions.put(sessionID, types);
        }
        Integer count = types.get(type);
        // Example: two adds for ("s1", "excel") leave a count of 2. One remove leaves 1, and a
        // second removes the type and then, with no type left, the session.
        types.put(type, count == null ? 1 : count + 1);
    }

    /**
     * 一个会话结束一次导出
     *
     * @param sessionID 会话号
     * @param type      导出类型
     */
    public synchronized void removeExportSession(String sessionID, String type) {
        Map<String, Integer> types = sessions.get(sessionID);
        // A remove for a session with no entry changes nothing.
        if (types == null) {
            return;
        }
        Integer count = types.get(type);
        // A missing count is treated like 1, so an extra remove never drives a count below one; it
        // only deletes the entry.
        if (count == null || count <= 1) {
            types.remove(type);
        } else {
            types.put(type, count - 1);
        }
        if (types.isEmpty()) {
            sessions.remove(sessionID);
        }
    }
}
