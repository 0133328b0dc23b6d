package com.fr.web.cache;

import com.fr.io.TemplateWorkBookIO;
import com.fr.main.TemplateWorkBook;
import com.fr.stable.StableUtils;

/**
 * 一张报表模板的缓存入口：读出的模板，以及按参数缓存的结果
 */
public class ReportEntry {

    private final String name;

    private String pathPrefix = "";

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
        String path = pathPrefix == null || pathPrefix.length() == 0 ? name : StableUtils.pathJoin(pathPrefix, name);
        return TemplateWorkBookIO.readTemplateWorkBook(path);
    }
}
