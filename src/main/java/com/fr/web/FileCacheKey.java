/*
 * A key for caching built-in resource files. Two keys are equal only when file name, locale and
 * prefix all match, with null matching null. hashCode uses the same three fields, so equal keys
 * land in the same hash bucket.
 */
package com.fr.web;

import java.util.Locale;
import java.util.Objects;

/**
 * 内置资源缓存的键：文件名，以及生成它所依赖的语言与脚本前缀
 */
public class FileCacheKey {

    private final String fileName;

    private final Locale locale;

    private final String prefix;

    /**
     * Locale and prefix stay null, so this key equals only other keys with null locale and null
     * prefix.
     */
    public FileCacheKey(String fileName) {
        this(fileName, null, null);
    }

    public FileCacheKey(String fileName, Locale locale, String prefix) {
        this.fileName = fileName;
        this.locale = locale;
        this.prefix = prefix;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FileCacheKey)) {
            return false;
        }
        FileCacheKey other = (FileCacheKey) o;
        return Objects.equals(fileName, other.fileName) && Objects.equals(locale, other.locale)
                && Objects.equals(prefix, other.prefix);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fileName, locale, prefix);
    }

    @Override
    public String toString() {
        // Leaves out the prefix, so unequal keys can print alike. For example, "a.js" with
        // Locale.CHINA gives "a.js_zh_CN".
        return fileName + (locale == null ? "" : "_" + locale);
    }
}
