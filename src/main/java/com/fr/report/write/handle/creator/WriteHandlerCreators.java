/*
 * Turns a write-session request into an insert or delete handler. Each constant reads the sheet,
 * the cell location and the column flag through the shared helpers below. The constants differ
 * only in the handler they build and in whether that handler uses the cell's whole span. The sheet
 * comes from the session's shown workbook, which must be a write workbook, or create fails before
 * any handler exists. Nothing in the report changes here; the change happens only when the
 * returned handler's execute is called.
 */
package com.fr.report.write.handle.creator;

import com.fr.main.workbook.WriteWorkBook;
import com.fr.report.write.handle.HandlerException;
import com.fr.report.write.handle.handler.DeleteHandler;
import com.fr.report.write.handle.handler.InsertHandler;
import com.fr.report.write.handle.handler.WriteHandler;
import com.fr.stable.ColumnRow;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;

/**
 * 按请求造填报的插入、删除：请求参数 reportIndex（sheet，默认0）、location（单元格，例如 "A3"）、
 * column（为true时动列）、count（插入的份数，默认1）
 */
public enum WriteHandlerCreators {

    /**
     * 智能插入：复制单元格占的全部行
     */
    SmartInsert {
        @Override
        public WriteHandler create(ReportSessionIDInfor sessionIDInfor, HttpServletRequest req) throws HandlerException {
            // InsertHandler raises a count below 1 to 1, so a request count of 0 still inserts one
            // copy.
            return new InsertHandler(findReport(sessionIDInfor, req), location(req), isColumn(req), true,
                    WebUtils.getHTTPRequestIntParameter(req, "count", 1));
        }
    },
    /**
     * 普通插入：复制单元格所在的一行
     */
    SimpleInsert {
        @Override
        public WriteHandler create(ReportSessionIDInfor sessionIDInfor, HttpServletRequest req) throws HandlerException {
            return new InsertHandler(findReport(sessionIDInfor, req), location(req), isColumn(req), false,
                    WebUtils.getHTTPRequestIntParameter(req, "count", 1));
        }
    },
    /**
     * 智能删除：删除单元格占的全部行
     */
    SmartDelete {
        @Override
        public WriteHandler create(ReportSessionIDInfor sessionIDInfor, HttpServletRequest req) throws HandlerException {
            // Delete takes no count and acts once on the cell's row or column block.
            return new DeleteHandler(findReport(sessionIDInfor, req), location(req), isColumn(req), true);
        }
    },
    /**
     * 普通删除：删除单元格所在的一行
     */
    SimpleDelete {
        @Override
        public WriteHandler create(ReportSessionIDInfor sessionIDInfor, HttpServletRequest req) throws HandlerException {
            return new DeleteHandler(findReport(sessionIDInfor, req), location(req), isColumn(req), false);
        }
    };

    /**
     * 按请求造改动
     *
     * @param sessionIDInfor 填报的会话
     * @param req            请求
     * @return 改动
     * @throws HandlerException 会话里不是填报报表
     */
    public abstract WriteHandler create(ReportSessionIDInfor sessionIDInfor, HttpServletRequest req) throws HandlerException;

    private static com.fr.report.report.WriteECReport findReport(ReportSessionIDInfor sessionIDInfor, HttpServletRequest req) throws HandlerException {
        Object book = sessionIDInfor.getWorkBook2Show();
        if (!(book instanceof WriteWorkBook)) {
            throw new HandlerException("Fine-Engine_Report_Write_Not_Write_Report");
        }
        // An absent reportIndex selects the first sheet, and the index goes straight to
        // getWriteReport.
        return ((WriteWorkBook) book).getWriteReport(WebUtils.getHTTPRequestIntParameter(req, "reportIndex", 0));
    }

    private static ColumnRow location(HttpServletRequest req) {
        // A missing or unparsable location is not rejected here; findBlock rejects a null or
        // ColumnRow.ERROR location when the handler runs.
        return ColumnRow.valueOf(WebUtils.getHTTPRequestParameter(req, "location"));
    }

    private static boolean isColumn(HttpServletRequest req) {
        return WebUtils.getHTTPRequestBoolParameter(req, "column");
    }
}
