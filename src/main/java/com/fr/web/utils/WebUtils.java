/*
 * Static helpers between servlet requests and report code. Parameter lookups fall back to a
 * case-insensitive name match, and the integer and boolean readers build on that string lookup.
 * The writers set a content type, then write UTF-8 text and close the response stream.
 * parameters4SessionIDInfor gathers report parameters from the request, skipping system names, and
 * then lays any JSON under __parameters__ on top; the cached variant lays all of these over the
 * parameters already held by the request's session.
 */
package com.fr.web.utils;

import com.fr.base.TemplateUtils;
import com.fr.json.JSON;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.web.Device;
import com.fr.stable.web.SessionProvider;
import com.fr.web.core.SessionPoolManager;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * web请求与响应的工具方法：取请求参数、写回文本/JSON/模板、整理报表参数
 */
public class WebUtils {

    /**
     * 前台把报表参数编码为JSON时所用的请求参数名
     */
    private static final String PARAMETERS = "__parameters__";

    /**
     * 服务器自用、不作为报表参数的请求参数名
     */
    private static final String[] SYSTEM_PARAMETERS = {
            "op", "cmd", "sessionID", "reportlet", "reportlets", "viewlet", "viewlets", "formlet", "resource"
    };

    private WebUtils() {
    }

    /**
     * 取请求参数，没有时为null
     *
     * @param req  请求
     * @param name 参数名
     * @return 参数值
     */
    public static String getHTTPRequestParameter(HttpServletRequest req, String name) {
        // A null request or name gives null instead of an exception.
        if (req == null || name == null) {
            return null;
        }
        String value = req.getParameter(name);
        if (value == null) {
            // 参数名不区分大小写
            Enumeration<String> names = req.getParameterNames();
            // The exact name was tried first; this scan returns the first match in the container's
            // order, e.g. asking for PN finds pn.
            while (names != null && names.hasMoreElements()) {
                String key = names.nextElement();
                if (name.equalsIgnoreCase(key)) {
                    return req.getParameter(key);
                }
            }
        }
        return value;
    }

    /**
     * 取整数请求参数，没有或不是整数时为-1
     *
     * @param req  请求
     * @param name 参数名
     * @return 参数值
     */
    public static int getHTTPRequestIntParameter(HttpServletRequest req, String name) {
        return getHTTPRequestIntParameter(req, name, -1);
    }

    /**
     * 取整数请求参数
     *
     * @param req          请求
     * @param name         参数名
     * @param defaultValue 没有或不是整数时的值
     * @return 参数值
     */
    public static int getHTTPRequestIntParameter(HttpServletRequest req, String name, int defaultValue) {
        String value = getHTTPRequestParameter(req, name);
        // Blank values, including whitespace only, give the default before any parsing.
        if (StringUtils.isBlank(value)) {
            return defaultValue;
        }
        try {
            // Surrounding spaces are trimmed, so " 12 " gives 12; 1.5 or a value beyond int range
            // throws and yields the default.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * 取布尔请求参数，值为"true"（不区分大小写）时为true
     *
     * @param req  请求
     * @param name 参数名
     * @return 参数值
     */
    public static boolean getHTTPRequestBoolParameter(HttpServletRequest req, String name) {
        // A missing parameter reads as null, which parseBoolean treats as false; yes and 1 are
        // false too.
        return Boolean.parseBoolean(getHTTPRequestParameter(req, name));
    }

    /**
     * 请求的页码（参数pn），没有时为第1页
     *
     * @param req 请求
     * @return 页码
     */
    public static int receivePageNumber(HttpServletRequest req) {
        // Missing or non-integer pn, e.g. pn=abc, gives page 1.
        return getHTTPRequestIntParameter(req, "pn", 1);
    }

    /**
     * 以UTF-8创建响应的文本输出
     *
     * @param res 响应
     * @return 输出
     * @throws IOException 取输出流出错
     */
    public static PrintWriter createPrintWriter(HttpServletResponse res) throws IOException {
        // The charset is set on the response as well as on the writer, so the declared encoding
        // matches the bytes written.
        res.setCharacterEncoding(StandardCharsets.UTF_8.name());
        // Wraps the response's byte stream with an explicit UTF-8 encoder.
        return new PrintWriter(new OutputStreamWriter(res.getOutputStream(), StandardCharsets.UTF_8));
    }

    /**
     * 把JSON写回响应
     *
     * @param res  响应
     * @param json JSON对象或数组
     * @throws Exception 写出错
     */
    public static void printAsJSON(HttpServletResponse res, JSON json) throws Exception {
        // The content type is set before the writer is created.
        res.setContentType("application/json;charset=UTF-8");
        print(res, json.toString());
    }

    /**
     * 把文本写回响应
     *
     * @param res 响应
     * @param s   文本
     * @throws Exception 写出错
     */
    public static void printAsString(HttpServletResponse res, String s) throws Exception {
        res.setContentType("text/html;charset=UTF-8");
        print(res, s);
    }

    /**
     * Closing the writer closes the response output stream, so nothing more can be written to this
     * response afterwards.
     */
    private static void print(HttpServletResponse res, String s) throws IOException {
        PrintWriter writer = createPrintWriter(res);
        writer.print(s);
        writer.flush();
        writer.close();
    }

    /**
     * 用参数渲染类路径下的模板并写回响应
     *
     * @param path 模板的资源路径
     * @param res  响应
     * @param map  模板参数
     * @throws Exception 读模板或写出错
     */
    public static void writeOutTemplate(String path, HttpServletResponse res, Map map) throws Exception {
        res.setContentType("text/html;charset=UTF-8");
        PrintWriter writer = createPrintWriter(res);
        // The template is rendered straight into the response writer; flush and close run only if
        // rendering does not throw.
        TemplateUtils.dealWithTemplate(path, writer, map);
        writer.flush();
        writer.close();
    }

    /**
     * 把不需要参数的模板写回响应
     *
     * @param path 模板的资源路径
     * @param res  响应
     * @throws Exception 读模板或写出错
     */
    public static void dealWithTemplate(String path, HttpServletResponse res) throws Exception {
        // Renders with an empty map.
        writeOutTemplate(path, res, Collections.emptyMap());
    }

    /**
     * 按资源文件的后缀设置响应的内容类型
     *
     * @param fileName 资源文件名
     * @param res      响应
     */
    public static void setResourceContentType(String fileName, HttpServletResponse res) {
        // Suffixes are checked on the lower-cased name, so STYLE.CSS counts as css; a null name
        // falls through to html.
        String name = fileName == null ? StringUtils.EMPTY : fileName.toLowerCase();
        if (name.endsWith(".css")) {
            res.setContentType("text/css;charset=UTF-8");
        } else if (name.endsWith(".js")) {
            res.setContentType("text/javascript;charset=UTF-8");
        } else if (name.endsWith(".png")) {
            res.setContentType("image/png");
        } else if (name.endsWith(".gif")) {
            res.setContentType("image/gif");
        } else if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            res.setContentType("image/jpeg");
        } else if (name.endsWith(".json")) {
            res.setContentType("application/json;charset=UTF-8");
        } else {
            // Any other suffix, or none, is served as UTF-8 html.
            res.setContentType("text/html;charset=UTF-8");
        }
    }

    /**
     * 请求的语言：参数fr_locale（如zh_CN）优先，其次浏览器的语言
     *
     * @param req 请求
     * @return 语言
     */
    public static Locale getLocale(HttpServletRequest req) {
        String locale = getHTTPRequestParameter(req, "fr_locale");
        if (StringUtils.isNotBlank(locale)) {
            // Both _ and - split language from country, so zh_CN and zh-CN give the same locale;
            // parts after the second, such as a variant, are dropped.
            String[] parts = locale.trim().split("[_-]");
            return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        }
        // Falls back to the request's locale, and to the JVM default when there is no request or
        // it gives none.
        Locale requestLocale = req == null ? null : req.getLocale();
        return requestLocale == null ? Locale.getDefault() : requestLocale;
    }

    /**
     * 发出请求的设备
     *
     * @param req 请求
     * @return 设备
     */
    public static Device getDevice(HttpServletRequest req) {
        // A null request gives Device.unknown without reading any header.
        return req == null ? Device.unknown : Device.parse(req.getHeader("User-Agent"));
    }

    /**
     * 请求中的报表参数：除服务器自用参数外的请求参数，以及__parameters__中以JSON编码的参数
     *
     * @param req 请求
     * @return 参数名到参数值
     */
    public static Map<String, Object> parameters4SessionIDInfor(HttpServletRequest req) {
        // Always returns a new mutable map, which is empty for a null request.
        Map<String, Object> map = new HashMap<String, Object>();
        if (req == null) {
            return map;
        }
        Enumeration<String> names = req.getParameterNames();
        while (names != null && names.hasMoreElements()) {
            String name = names.nextElement();
            // System names and the __parameters__ carrier are left out of the report parameters.
            if (isSystemParameter(name)) {
                continue;
            }
            String[] values = req.getParameterValues(name);
            if (values != null && values.length > 0) {
                // A single value is kept as a String and several as the String array, e.g. a=1&a=2
                // gives the array 1, 2.
                map.put(name, values.length == 1 ? values[0] : values);
            }
        }
        // The JSON is read after the plain parameters, so its keys overwrite those with the same
        // name, and its values keep their JSON types.
        String encoded = req.getParameter(PARAMETERS);
        if (StringUtils.isNotBlank(encoded)) {
            try {
                JSONObject jo = new JSONObject(encoded);
                Iterator<String> keys = jo.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    map.put(key, jo.get(key));
                }
            } catch (Exception e) {
                // Malformed JSON is logged and dropped; the plain parameters gathered so far are
                // still returned.
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
        return map;
    }

    /**
     * 请求中的报表参数，并补上请求会话中已有而这次请求没有带的参数
     *
     * @param req 请求
     * @return 参数名到参数值
     */
    public static Map<String, Object> parameters4SessionIDInforContainMPCache(HttpServletRequest req) {
        Map<String, Object> map = new HashMap<String, Object>();
        // When the pool returns no session, only this request's parameters are used.
        SessionProvider sessionIDInfo = SessionPoolManager.getSessionIDInfor(
                getHTTPRequestParameter(req, "sessionID"), SessionProvider.class);
        if (sessionIDInfo != null) {
            map.putAll(sessionIDInfo.getOriginalParameterMap());
        }
        // This request's parameters go in last, so they override the session's values of the same
        // name.
        map.putAll(parameters4SessionIDInfor(req));
        return map;
    }

    /**
     * 整理用于计算的参数：去掉空的参数名和只有一个值的数组
     *
     * @param parameterMap 参数
     * @return 新的参数表
     */
    public static Map<String, Object> dealWithExecuteParamMap(Map parameterMap) {
        Map<String, Object> map = new HashMap<String, Object>();
        if (parameterMap == null) {
            return map;
        }
        for (Object o : parameterMap.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            // Null keys are dropped; other keys are turned into strings, so a key of 5 becomes
            // "5".
            if (entry.getKey() == null) {
                continue;
            }
            Object value = entry.getValue();
            // Only one-element String arrays are unwrapped; longer arrays and other types pass
            // through unchanged.
            if (value instanceof String[] && ((String[]) value).length == 1) {
                value = ((String[]) value)[0];
            }
            map.put(entry.getKey().toString(), value);
        }
        return map;
    }

    private static boolean isSystemParameter(String name) {
        // A null name and the exact __parameters__ key count as system, so neither becomes a
        // report parameter.
        if (name == null || PARAMETERS.equals(name)) {
            return true;
        }
        for (String system : SYSTEM_PARAMETERS) {
            // Matched in any case, so SessionID or OP are also skipped.
            if (system.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }
}
