package com.fr.web.core.reserve;

import com.fr.io.collection.ExportCollection;
import com.fr.web.core.ReportSessionIDInfor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 一种导出格式：给出导出器与导出的记录类型，并设置响应的内容类型与文件名
 */
public interface ExportOperate {

    /**
     * 为会话的报表准备导出
     *
     * @param req      请求
     * @param res      响应
     * @param se       报表会话
     * @param fileName 导出的文件名，不含后缀
     * @return 导出器与记录类型
     * @throws Exception 出错
     */
    ExportCollection newExportCollection(HttpServletRequest req, HttpServletResponse res, ReportSessionIDInfor se,
                                         String fileName) throws Exception;
}
