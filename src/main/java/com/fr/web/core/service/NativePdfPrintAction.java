/*
 * Handles the "native" command by finding the report session named in the request and exporting
 * that session's print-preview page set as a PDF directly into the response. Before export,
 * offsets from PrintOffsetCalculator are stored in the session's print context so the export can
 * use them. After the stream is closed, a PDF print entry is recorded. The session is then closed
 * unless the client asked to keep it. A static license check runs once when the class is
 * initialized.
 */
package com.fr.web.core.service;

import com.fr.data.NetworkHelper;
import com.fr.general.ReportDeclareRecordType;
import com.fr.io.exporter.PDFExporterProcessor;
import com.fr.log.LogUtils;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.core.reserve.PDFExporterFactory;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class NativePdfPrintAction extends ActionNoSessionCMD {

    static {
        verifyLicense();
    }

    public NativePdfPrintAction() {
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        String sessionID = NetworkHelper.getHTTPRequestSessionIDParameter(req);
        boolean needKeepSession = NetworkHelper.getHTTPRequestBoolParameter(req, "needKeepSession");
        ReportSessionIDInfor sessionIDInfo = SessionPoolManager.getSessionIDInfor(sessionID, ReportSessionIDInfor.class);
        // An unknown or already closed session ID goes to the shared error handler; nothing is
        // exported, recorded or closed.
        if (sessionIDInfo == null) {
            ErrorHandlerHelper.getErrorHandler().error(req, res, "cmd: \"" + this.getCMD() + "\", SessionID: \"" + sessionID + "\" not exist.");
        } else {
            // The offsets must be stored before the export call below; setting them afterwards
            // would not affect this PDF.
            float[] offset = (new PrintOffsetCalculator()).calculateOffset(sessionIDInfo);
            sessionIDInfo.getPrintContext().setOffset(offset);
            // The content type is set before the output stream is obtained and written, while the
            // response headers can still change.
            res.setContentType("application/pdf");
            PDFExporterProcessor exporter = PDFExporterFactory.getPDFExporter(true);
            OutputStream outputStream = res.getOutputStream();
            exporter.export(outputStream, sessionIDInfo.getPrintPreviewPageSet4Traversing());
            outputStream.flush();
            outputStream.close();
            // The print record is made only after a successful export. If export throws, no record
            // is written and the session stays open.
            LogUtils.recordPrintInformation(sessionIDInfo.getRelativePath(), sessionIDInfo.getParameterMap4Execute4Consisent(), ReportDeclareRecordType.PRINT_TYPE_PDF, sessionIDInfo);
            // When the flag is false the session is closed, so a later request with the same ID
            // takes the "not exist" branch above.
            if (!needKeepSession) {
                SessionPoolManager.closeSession(sessionID);
            }
        }
    }

    public String getCMD() {
        return "native";
    }

    // 许可证对象的取值方法须为native，否则视为被篡改
    private static void verifyLicense() {
        // A null license, or a matching public getter that is not native, throws and blocks class
        // initialization.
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
                // Names checked are those starting with "is", "get" or "max", plus the five
                // listed; "getJSONObject" is exempt.
                if (!name.equals("getJSONObject") && (name.startsWith("is") || name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"}, name)) && !Modifier.isNative(method.getModifiers())) {
                    throw new RuntimeException("Illegal license object " + licenseClass.getName() + ".");
                }
            }

        }
    }
}
