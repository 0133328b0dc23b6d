/*
 * Builds the parameter map used to run or commit a report. Session values are copied in first. A
 * template parameter is added with its own value only when no key matches its name, ignoring case.
 * Either input may be null.
 */
package com.fr.web.core;

import com.fr.base.Parameter;
import com.fr.main.TemplateWorkBook;

import java.util.HashMap;
import java.util.Map;

/**
 * 报表的web请求处理中共用的方法
 */
public class ReportWebUtils {

    private ReportWebUtils() {
    }

    /**
     * 计算或提交报表所用的参数：会话参数，再补上模板中定义而会话中没有的参数的默认值
     *
     * @param workBook     报表模板
     * @param parameterMap 会话参数
     * @return 参数
     */
    public static Map<String, Object> dealWithReportParameters(TemplateWorkBook workBook, Map parameterMap) {
        Map<String, Object> map = new HashMap<String, Object>();
        if (parameterMap != null) {
            // Keys are turned into strings and null keys are skipped, so later lookups by name
            // work with strings.
            for (Object o : parameterMap.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                if (entry.getKey() != null) {
                    map.put(entry.getKey().toString(), entry.getValue());
                }
            }
        }
        Parameter[] parameters = workBook == null ? null : workBook.getParameters();
        if (parameters != null) {
            for (Parameter parameter : parameters) {
                // For example, if the session holds "Area", the template parameter "area" is not
                // added. Each check scans every key, so the cost grows with both lists.
                if (parameter != null && parameter.getName() != null && !containsIgnoreCase(map, parameter.getName())) {
                    map.put(parameter.getName(), parameter.getValue());
                }
            }
        }
        return map;
    }

    private static boolean containsIgnoreCase(Map<String, Object> map, String name) {
        for (String key : map.keySet()) {
            if (key.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }
}
