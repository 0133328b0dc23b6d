/*
 * Shared base for export formats. It sets the response content type and a Content-Disposition
 * header so the browser saves the export as a named download.
 */
package com.fr.web.core.reserve;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletResponse;

/**
 * 导出格式的共同部分：以附件方式下载
 */
public abstract class AbstractExportOperate implements ExportOperate {

    /**
     * 设置响应为下载的附件
     *
     * @param res         响应
     * @param contentType 内容类型
     * @param fileName    文件名，含后缀
     */
    protected void setAttachment(HttpServletResponse res, String contentType, String fileName) {
        res.setContentType(contentType);
        try {
            // URLEncoder turns spaces into "+", so they are swapped for "%20"; for example "sales
            // report.pdf" becomes "sales%20report.pdf".
            String encoded = URLEncoder.encode(fileName, "UTF-8").replace("+", "%20");
            // The name is written both as filename and as the RFC 5987 filename* form, using the
            // same percent-encoded text.
            res.setHeader("Content-Disposition", "attachment; filename=\"" + encoded + "\"; filename*=UTF-8''" + encoded);
        } catch (UnsupportedEncodingException e) {
            // If the encoding fails, the download is still marked as an attachment, but without a
            // file name.
            res.setHeader("Content-Disposition", "attachment");
        }
    }
}
