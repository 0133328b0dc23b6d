package com.fr.web;

import com.fr.general.Inter;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;

import javax.servlet.http.HttpServletRequest;

/**
 * 报表页面上版权信息的配置
 */
public class CopyrightInfoUtils {

    private CopyrightInfoUtils() {
    }

    /**
     * 显示版权信息的配置
     *
     * @param req 请求
     * @return 配置
     * @throws JSONException 出错
     */
    public static JSONObject createJSONConfig(HttpServletRequest req) throws JSONException {
        JSONObject config = new JSONObject();
        config.put("show", true);
        config.put("text", Inter.getLocText("Fine-Engine_Report_Copyright_Info"));
        return config;
    }

    /**
     * 不显示版权信息的配置
     *
     * @return 配置
     * @throws JSONException 出错
     */
    public static JSONObject createEmptyCopyright() throws JSONException {
        JSONObject config = new JSONObject();
        // This object has no "text" key, so readers should check "show" before reading "text".
        config.put("show", false);
        return config;
    }
}
