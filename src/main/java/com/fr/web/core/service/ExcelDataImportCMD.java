/*
 * Imports an uploaded Excel file into the workbook of an existing report session and replies with
 * a short text status. The upload is parsed first, then an importer chosen by the request's type
 * parameter merges it into the session's context book using the session's execution parameters.
 * Every path writes one message and closes the writer, so each request gets exactly one body. A
 * static initializer validates the license object on class load.
 */
package com.fr.web.core.service;

import com.fr.base.CustomConfigManager;
import com.fr.io.importer.ExcelReportImporterFactory;
import com.fr.io.importer.WriteExcelImportException;
import com.fr.log.FineLoggerFactory;
import com.fr.main.TemplateWorkBook;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.restriction.MemoryAlarmException;
import com.fr.stable.ArrayUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.utils.WebUtils;
import com.fr.write.web.excel.WebExcelUtils;

import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ExcelDataImportCMD extends ActionNoSessionCMD {

    public ExcelDataImportCMD() {

    }

    @Override
    public String getCMD() {
        return "imp_w_excel_data";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse response, String sessionID)
            throws Exception {
        ReportSessionIDInfor inforSession = SessionPoolManager.getSessionIDInfor(sessionID, ReportSessionIDInfor.class);
        if (inforSession == null) {
            // The message names both the command and the id, for example cmd: "imp_w_excel_data",
            // SessionID: "abc" not exist.
            ErrorHandlerHelper.getErrorHandler().error(req, response, "cmd: \"" + getCMD() + "\", SessionID: \"" + sessionID + "\" not exist.");
            return;
        }
        TemplateWorkBook tplBook = null;
        // The writer is created before parsing so that upload failures can be reported on the same
        // response.
        PrintWriter printWriter = WebUtils.createPrintWriter(response);
        try {
            // Upload and security failures reply with the bare exception message, while memory
            // alarms are also logged and prefixed with "Error: ". Each branch closes the writer
            // itself because no finally covers this try.
            tplBook = WebExcelUtils.dealWithUploadExcel(req, response);
        } catch (WebExcelUtils.ExcelUploadException excelErr) {
            printWriter.write(excelErr.getMessage());
            printWriter.flush();
            printWriter.close();
            return;
        } catch (SecurityException e) {
            printWriter.write(e.getMessage());
            printWriter.flush();
            printWriter.close();
            return;
        } catch (MemoryAlarmException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            printWriter.write("Error: " + e.getLocalizedMessage());
            printWriter.flush();
            printWriter.close();
            return;
        }
        try {
            // Read on every request, so a change to the custom configuration applies to the next
            // import.
            boolean checkWidget = CustomConfigManager.getInstance().isCheckWidget();
            ExcelReportImporterFactory.createExcelImporter(WebUtils.getHTTPRequestParameter(req, "type")).importExcel2Book(inforSession, inforSession.getContextBook(), tplBook, inforSession.getParameterMap4Execute(), checkWidget);
            // Reached only when the import returns normally. Otherwise the client sees "Error: "
            // plus a message for import or memory errors, or "wrong" for any other exception.
            printWriter.write("success");
        } catch (WriteExcelImportException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            printWriter.write("Error: " + e.getMessage());
        } catch (MemoryAlarmException e) {
            // Unlike the other branches, this memory alarm is logged without its stack trace.
            FineLoggerFactory.getLogger().error(e.getMessage());
            printWriter.write("Error: " + e.getMessage());
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            printWriter.write("wrong");
        } finally {
           // Runs for every outcome of the import, including unchecked exceptions taken by the
           // general branch.
           printWriter.flush();
           printWriter.close();
        }
    }

    static {
        // The license check runs once per class load, before any request can reach actionCMD.
        checkLicense();
    }

    private static void checkLicense() {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        Class clazz = license.getClass();
        Method[] methods = clazz.getMethods();
        String[] reservedLicenseMethods = {"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
        // License 的取值方法除 getJSONObject 外都必须是 native 的，否则视为非法实现
        for (Method m : methods) {
            String methodname = m.getName();
            if (!methodname.equals("getJSONObject") &&
                    ((methodname.startsWith("is") || methodname.startsWith("get") || methodname.startsWith("max") || ArrayUtils.contains(reservedLicenseMethods, methodname))
                            && !Modifier.isNative(m.getModifiers()))) {
                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
            }
        }
    }
}
