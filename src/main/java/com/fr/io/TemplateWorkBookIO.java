/*
 * Reads report templates from the reportlets folder under the web root and gives their
 * modification time. Both public methods resolve the relative path through templateFile, so a path
 * is always taken relative to that folder.
 */
package com.fr.io;

import com.fr.base.FRContext;
import com.fr.main.TemplateWorkBook;
import com.fr.main.impl.WorkBook;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 读模板目录（WEB-INF/reportlets）中的报表模板
 */
public class TemplateWorkBookIO {

    private static final String REPORTLETS = "WEB-INF/reportlets";

    private TemplateWorkBookIO() {
    }

    /**
     * 读出模板
     *
     * @param path 相对于模板目录的路径
     * @return 模板
     * @throws Exception 读模板出错
     */
    public static TemplateWorkBook readTemplateWorkBook(String path) throws Exception {
        // The stream is opened before the try, so the finally only closes a stream that exists. If
        // the file is missing, FileInputStream throws before any WorkBook is made.
        InputStream in = new FileInputStream(templateFile(path));
        try {
            WorkBook workBook = new WorkBook();
            workBook.readStream(in);
            return workBook;
        } finally {
            in.close();
        }
    }

    /**
     * 模板文件最后修改的时间
     *
     * @param path 相对于模板目录的路径
     * @return 毫秒，文件不存在时为0
     */
    public static long getLastModifiedTime(String path) {
        // File.lastModified gives 0 when the file does not exist, which is the value the javadoc
        // promises.
        return templateFile(path).lastModified();
    }

    private static File templateFile(String path) {
        return new File(new File(FRContext.getCommonOperator().getWebRootPath(), REPORTLETS), path);
    }
}
