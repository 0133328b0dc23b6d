/*
 * Serves op=export in one of two ways. A request with a cmd parameter is routed to the command
 * receivers, with or without a session depending on whether a session id is present. Any other
 * request must name a live report session and a format. The format picks an export operation,
 * which sets the download headers and supplies the exporter. The exporter then writes to the
 * response stream and the export is logged with its record type.
 */
package com.fr.web.core.reserve;

import com.fr.io.collection.ExportCollection;
import com.fr.io.exporter.excel.direct.DirectExcelExportAction;
import com.fr.log.LogUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.impl.NoOPService;
import com.fr.stable.web.RequestCMDReceiver;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportRepositoryDeal;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.core.WebActionsDispatcher;
import com.fr.web.utils.WebUtils;

import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 导出服务（op=export）：按请求参数format把会话的报表导出为pdf、excel或word；
 * 带cmd的请求交给对应的导出命令（如大数据量直接导出excel的direct_excel）
 */
public class ReportExportService extends NoOPService {

    /**
     * The direct Excel export action is the only command receiver, so any other cmd value is
     * reported as unsupported by the dispatcher.
     */
    private RequestCMDReceiver[] receivers = new RequestCMDReceiver[]{new DirectExcelExportAction()};

    @Override
    public String actionOP() {
        return "export";
    }

    @Override
    public void process(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        // A cmd parameter takes priority over format; once a cmd is present, the format branch
        // below never runs.
        if (StringUtils.isNotEmpty(WebUtils.getHTTPRequestParameter(req, "cmd"))) {
            if (StringUtils.isEmpty(sessionID)) {
                // 没有会话的请求由命令自己为请求的模板打开会话
                WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, receivers);
            } else {
                // With a session id, the command receives it together with the request.
                WebActionsDispatcher.dealForActionCMD(req, res, sessionID, receivers);
            }
            // Returning here keeps a command request from falling through to the session check and
            // format export.
            return;
        }
        // A missing or expired session id yields null, which is reported as a time-out.
        ReportSessionIDInfor sessionIDInfor = SessionPoolManager.getSessionIDInfor(sessionID, ReportSessionIDInfor.class);
        if (sessionIDInfor == null) {
            ErrorHandlerHelper.getErrorHandler().error(req, res, "Reportlet SessionID: \"" + sessionID + "\" time out.");
            return;
        }
        String format = WebUtils.getHTTPRequestParameter(req, "format");
        // The format lookup ignores case. A missing or unknown format gives null and an error
        // reply.
        ExportOperate operate = ExportFactory.getOperate(format);
        if (operate == null) {
            ErrorHandlerHelper.getErrorHandler().error(req, res, "format: \"" + format + "\" is not supported.");
            return;
        }
        // The session's web title is used as the file name; each operation appends its own
        // extension.
        ExportCollection collection = operate.newExportCollection(req, res, sessionIDInfor, sessionIDInfor.getWebTitle());
        // The output stream is fetched only after newExportCollection has set the content type and
        // disposition headers.
        OutputStream out = res.getOutputStream();
        // The export itself and the logging of its record type both go through LogUtils. The
        // exporter gets a repository dealer built from this request and session.
        LogUtils.exportAndLogRecordType(collection.getExporter(), out, new ReportRepositoryDeal(req, sessionIDInfor),
                collection.getRecordType());
        out.flush();
    }
}
