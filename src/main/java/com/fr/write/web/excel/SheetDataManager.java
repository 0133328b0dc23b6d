/*
 * Holds one process-wide cache of sheet data read from an uploaded Excel file, keyed first by
 * session id and then by sheet index; WebExcelUtils fills it when a sheet is first read and clears
 * a session's entries when that session uploads a new file.
 */
package com.fr.write.web.excel;

import com.fr.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 上传的Excel读出的sheet数据的缓存：按键（会话id）与sheet序号存
 */
public class SheetDataManager {

    private static final SheetDataManager INSTANCE = new SheetDataManager();

    /**
     * Both levels are ConcurrentHashMaps, so a null key or a null value handed to putData throws
     * NullPointerException.
     */
    private final Map<String, Map<Integer, JSONObject>> data = new ConcurrentHashMap<String, Map<Integer, JSONObject>>();

    private SheetDataManager() {
    }

    public static SheetDataManager getInstance() {
        return INSTANCE;
    }

    /**
     * 缓存的sheet数据
     *
     * @param key        键
     * @param sheetIndex sheet序号
     * @return 数据，没有时为null
     */
    public JSONObject getData(String key, int sheetIndex) {
        // A null key is answered with null here rather than passed to the map.
        Map<Integer, JSONObject> sheets = key == null ? null : data.get(key);
        return sheets == null ? null : sheets.get(sheetIndex);
    }

    /**
     * 缓存sheet数据
     *
     * @param key        键
     * @param sheetIndex sheet序号
     * @param sheetData  数据
     */
    public void putData(String key, int sheetIndex, JSONObject sheetData) {
        Map<Integer, JSONObject> sheets = data.get(key);
        if (sheets == null) {
            sheets = new ConcurrentHashMap<Integer, JSONObject>();
            data.put(key, sheets);
        }
        sheets.put(sheetIndex, sheetData);
    }

    /**
     * 清除一个键下缓存的全部sheet数据
     *
     * @param key 键
     */
    public void removeDataByKey(String key) {
        if (key != null) {
            data.remove(key);
        }
    }
}
