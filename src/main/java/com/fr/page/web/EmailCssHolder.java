/*
 * Turns CSS resources into maps from each selector to its rule text and caches one map per
 * resource path in a single shared instance. getCssMap looks the path up first. On a miss it reads
 * the resource, parse strips comments and splits the text into selector and body pairs, and the
 * resulting unmodifiable map is stored for later calls.
 */
package com.fr.page.web;

import com.fr.base.BaseUtils;
import com.fr.log.FineLoggerFactory;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 邮件正文要内嵌的css：按样式表路径缓存"选择器 -> 该选择器的css规则"
 */
public class EmailCssHolder {

    private static final EmailCssHolder INSTANCE = new EmailCssHolder();

    /**
     * One rule is a brace-free selector list followed by a brace-free body, so braces cannot nest
     * inside one match.
     */
    private static final Pattern RULE = Pattern.compile("([^{}]+)\\{([^{}]*)\\}");

    private final Map<String, Map<String, String>> cache = new ConcurrentHashMap<String, Map<String, String>>();

    private EmailCssHolder() {
    }

    public static EmailCssHolder getInstance() {
        return INSTANCE;
    }

    /**
     * 样式表中各选择器的css规则
     *
     * @param path 样式表的资源路径
     * @return 选择器到规则（如 .x-table -> .x-table{...}），读不到时为空
     */
    public Map<String, String> getCssMap(String path) {
        Map<String, String> map = cache.get(path);
        if (map == null) {
            // A missing or unreadable resource reads as empty text, which parses to an empty map
            // that is cached like any other.
            map = parse(read(path));
            cache.put(path, map);
        }
        return map;
    }

    private static String read(String path) {
        try {
            String css = BaseUtils.readResourceAsString(path);
            return css == null ? "" : css;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return "";
        }
    }

    private static Map<String, String> parse(String css) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        // Comments are removed first, with (?s) letting them span lines, so braces and rules
        // inside comments are not matched.
        Matcher matcher = RULE.matcher(css.replaceAll("(?s)/\\*.*?\\*/", ""));
        while (matcher.find()) {
            String body = matcher.group(2).trim();
            // A rule that lists several selectors is filed under each one, and a repeated selector
            // gets the new rule appended: 'a,b{x}' then 'a{y}' gives a -> 'a{x}a{y}' and b ->
            // 'b{x}'.
            for (String selector : matcher.group(1).split(",")) {
                String key = selector.trim();
                if (key.length() > 0) {
                    String old = map.get(key);
                    String rule = key + "{" + body + "}";
                    map.put(key, old == null ? rule : old + rule);
                }
            }
        }
        return Collections.unmodifiableMap(map);
    }
}
