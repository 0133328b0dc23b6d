/*
 * Produces a PDF for printing without a client plugin, as a request interceptor that is handed the
 * session ID. The flow looks up the report session, may rewrite X-Frame-Options from the Referer,
 * and stores print offsets in the session's print context. It then records the print unless this
 * is a preview, picks an exporter from the preview flag and the browser, and streams the page set
 * as PDF. A static license check runs once when the class is initialized.
 */
package com.fr.web.core.service;

import com.fr.general.ReportDeclareRecordType;
import com.fr.intelli.record.Focus;
import com.fr.intelli.record.Original;
import com.fr.io.exporter.PDFExportType;
import com.fr.io.exporter.PDFExporterForPrint;
import com.fr.io.exporter.PDFExporterProcessor;
import com.fr.log.LogUtils;
import com.fr.page.PageSetProvider;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.impl.AbstractRequestInterceptor;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportRepositoryDeal;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.core.reserve.PDFExporterFactory;
import com.fr.web.utils.WebUtils;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 无客户端打印，输出PDF
 *
 */
@EnableMetrics
public class NoClientPrintInterceptor extends AbstractRequestInterceptor {

    static {
        verifyLicense();
    }

    public NoClientPrintInterceptor() {
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        ReportSessionIDInfor sessionIDInfo = SessionPoolManager.getSessionIDInfor(sessionID, ReportSessionIDInfor.class);
        // A missing session goes to the error handler, and no headers are changed or output
        // written.
        if (sessionIDInfo == null) {
            ErrorHandlerHelper.getErrorHandler().error(req, res, "cmd: \"" + this.getCMD() + "\", SessionID: \"" + sessionID + "\" not exist.");
        } else {
            // Headers are adjusted before the output stream is obtained, because they cannot
            // change once the response is committed.
            applyFrameOptions(req, res);
            ReportRepositoryDeal deal = new ReportRepositoryDeal(req, sessionIDInfo);
            res.setContentType("application/pdf");
            OutputStream outputStream = res.getOutputStream();
            // Offsets go into the print context before export so the PDF uses them.
            sessionIDInfo.getPrintContext().setOffset(new PrintOffsetCalculator().calculateOffset(sessionIDInfo));
            PageSetProvider pageSet = sessionIDInfo.getPrintPreviewPageSet4Traversing();
            // parseBoolean is true only for "true" in any case. A missing or other value counts as
            // a real print and is recorded.
            boolean preview = Boolean.parseBoolean(WebUtils.getHTTPRequestParameter(req, "preview"));
            if (!preview) {
                // The record is written before export runs, so a print is recorded even if the
                // export below then throws.
                recordNoClientPrint(sessionIDInfo);
            }

            PDFExporterProcessor exporter =createPdfExporter(req, deal, preview);
            exporter.export(outputStream, null, pageSet, deal, null);
            outputStream.flush();
            outputStream.close();
        }
    }

    /**
     * The exporter type comes from resolvePdfExportType. Only a PDFExporterForPrint gets the
     * needle-printer flag, which is on for real prints and off for previews; other exporter types
     * are returned unchanged.
     */
    private PDFExporterProcessor createPdfExporter(HttpServletRequest req, ReportRepositoryDeal deal, boolean preview){
        PDFExporterProcessor exporter = PDFExporterFactory.getPDFExporter(resolvePdfExportType(req, deal.getBrowser().isIE(), preview));
        if (exporter instanceof PDFExporterForPrint) {
            // 非预览时针对针式打印机优化
            ((PDFExporterForPrint) exporter).setNeedOptimizeForNeedlePrinter(!preview);
        }
        return exporter;
    }

    /**
     * Does nothing without a Referer. With one, X-Frame-Options is rewritten only when the
     * response already carries that header, so no new header is ever added here.
     */
    private void applyFrameOptions(HttpServletRequest req, HttpServletResponse res) {
        String referer = req.getHeader("Referer");
        String allowedDomain;
        if (StringUtils.isNotEmpty(referer)) {
            allowedDomain = extractOrigin(referer);
            // 已设置X-Frame-Options时，允许来源页面嵌套本页
            if (res.getHeaderNames().contains("X-Frame-Options")) {
                res.setHeader("X-Frame-Options", "ALLOW-FROM " + allowedDomain);
            }

        }
    }

    private String extractOrigin(String url) {
        int endIndex = url.indexOf("/", url.indexOf("//") + 2);
        if (endIndex == -1) {
            return url;
        } else {
            return url.substring(0, endIndex);
        }
    }

    /**
     * Preview, or an IE browser, gives PRINT and sets the request attribute "clientPrint" to
     * "true". Only a non-preview request from another browser gives EMBED_PRINT, and it leaves the
     * attribute unset.
     */
    private PDFExportType resolvePdfExportType(HttpServletRequest req, boolean ie, boolean preview) {
        if (preview || ie) {
            req.setAttribute("clientPrint", "true");
            return PDFExportType.PRINT;
        }
        return PDFExportType.EMBED_PRINT;
    }

    @Override
    public String getCMD() {
        return "no_client";
    }

    @Focus(id = "com.fr.print.noclient", text = "Fine-Engine_No_Client_Print", source = Original.EMBED)
    private void recordNoClientPrint(ReportSessionIDInfor sessionIDInfo) {
        LogUtils.recordPrintInformation(sessionIDInfo.getRelativePath(), sessionIDInfo.getParameterMap4Execute4Consisent(), ReportDeclareRecordType.PRINT_TYPE_NO_CLIENT, sessionIDInfo);
    }

    // 许可证对象的取值方法须为native，否则视为被篡改
    private static void verifyLicense() {
        // Same license check as the actions: a null license or a matching non-native public getter
        // throws during class initialization.
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        } else {
            Class licenseClass = license.getClass();
            Method[] methods = licenseClass.getMethods();
            int count = methods.length;

            for(int i = 0; i < count; ++i) {
                Method method = methods[i];
                String name = method.getName();
                // "getJSONObject" is exempt; "is", "get" and "max" prefixes and the five listed
                // names are checked.
                if (!name.equals("getJSONObject") && (name.startsWith("is") || name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"}, name)) && !Modifier.isNative(method.getModifiers())) {
                    throw new RuntimeException("Illegal license object " + licenseClass.getName() + ".");
                }
            }

        }
    }
}
