/*
 * Ties a template name to its file and to result caches kept per set of parameters.
 * getTemplateWorkBook reads the template from the prefixed path on every call. getReportCache
 * hands out one shared cache for each distinct set of parameters.
 */
package com.fr.web.cache;

import com.fr.io.TemplateWorkBookIO;
import com.fr.main.TemplateWorkBook;
import com.fr.stable.StableUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 一张报表模板的缓存入口：读出的模板，以及按参数缓存的结果
 */
public class ReportEntry {

    private final String name;

    private String pathPrefix = "";

    private final List<ReportCache> caches = new ArrayList<ReportCache>();

    public ReportEntry(String name) {
        this.name = name;
    }

    /**
     * 设置读模板时加在路径前的目录（相对于模板目录），空表示路径直接相对于模板目录
     *
     * @param pathPrefix 目录
     */
    public void setPathPrefix(String pathPrefix) {
        this.pathPrefix = pathPrefix;
    }

    /**
     * 读出模板
     *
     * @return 模板
     * @throws Exception 读模板出错
     */
    public TemplateWorkBook getTemplateWorkBook() throws Exception {
        // A null or empty prefix uses the name alone; otherwise, e.g., prefix "demo" and name
        // "a.cpt" are joined by StableUtils.pathJoin.
        String path = pathPrefix == null || pathPrefix.length() == 0 ? name : StableUtils.pathJoin(pathPrefix, name);
        return TemplateWorkBookIO.readTemplateWorkBook(path);
    }

    /**
     * 这组参数的结果缓存，没有时新建一个
     *
     * @param parameters 参数
     * @return 缓存
     */
    public synchronized ReportCache getReportCache(Map<String, Object> parameters) {
        // This is a linear search under the entry's lock, so two threads asking with matching
        // parameters get the same cache, not two separate ones.
        for (ReportCache cache : caches) {
            if (cache.match(parameters)) {
                return cache;
            }
        }
        ReportCache cache = new ReportCache(this, parameters);
        caches.add(cache);
        return cache;
    }
}
