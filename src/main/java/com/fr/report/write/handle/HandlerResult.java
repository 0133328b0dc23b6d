package com.fr.report.write.handle;

import com.fr.json.JSONObject;

/**
 * 插入或删除的结果：动了哪些行（或列），前台按它重画
 */
public class HandlerResult {

    private final boolean column;
    private final int start;
    private final int count;
    private final boolean removed;

    /**
     * @param column  为true时动的是列
     * @param start   第一行（列）的序号
     * @param count   行（列）数
     * @param removed 为true时这些行（列）从报表里去掉了，否则是插入的或标成删除的
     */
    public HandlerResult(boolean column, int start, int count, boolean removed) {
        this.column = column;
        this.start = start;
        this.count = count;
        this.removed = removed;
    }

    /**
     * 给前台的结果：{"success":true, "column":是否列, "start":序号, "count":数目, "removed":是否去掉}
     *
     * @return 结果
     */
    public JSONObject toJson() {
        JSONObject jo = JSONObject.create();
        jo.put("success", true);
        jo.put("column", column);
        jo.put("start", start);
        jo.put("count", count);
        jo.put("removed", removed);
        return jo;
    }
}
