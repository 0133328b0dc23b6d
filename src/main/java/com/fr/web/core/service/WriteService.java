/*
 * Entry point for the "fr_write" op. It first requires online-write support and a live report
 * session. If the request carries reportXML, it applies those cell edits while holding the session
 * object's monitor, the same lock SubmitWriteCMD holds while submitting, so an edit and a submit
 * on one session never overlap. It then passes the request and the commandReceivers array to
 * WebActionsDispatcher.
 */
package com.fr.web.core.service;

import com.fr.decision.system.session.TimeoutDefaultSessionException;
import com.fr.json.JSON;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;
import com.fr.license.exception.RegistEditionException;
import com.fr.license.function.VT4FR;
import com.fr.log.FineLoggerFactory;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.Service;
import com.fr.stable.web.RequestCMDReceiver;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.core.WebActionsDispatcher;
import com.fr.web.data.WriteCalCell;
import com.fr.web.exception.CellElementNotFoundException;
import com.fr.web.utils.WebUtils;
import com.fr.write.cal.WBAssist;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 处理填报服务
 */
public class WriteService implements Service {

    /**
     * Created once for each WriteService and shared by every request it handles. Creating the
     * array initializes each command class, so a failing license check in any of them makes
     * construction of WriteService fail.
     */
    private RequestCMDReceiver[] commandReceivers = new RequestCMDReceiver[]{
            new ParametersSubmitWriteCMD(),
            new FormSourceWriteCMD(),
            new FitConfigWriteCMD(),
            new WidgetVisibilityWriteCMD(),
            new EmailDialogWriteCMD(),
            new UndeleteWriteDataCMD(),
            new EvaluateFormulaWriteCMD(),
            new SmartAppendRowColumnDataCMD(),
            new SaveWriteContentCMD(),
            new SubmitWriteCMD(),
            new ExcelDataImportCMD(),
            new GetSheetNamesCmd(),
            new SmartDeleteRowColumnDataCMD(),
            new CleanExcelCacheCmd(),
            new GetSheetDataCmd(),
            new WriteShortcutsCMD(),
            new DeleteRowColumnDataCMD(),
            new AppendRowColumnDataCMD(),
            new RemoveWriteDataCMD(),
            new ReportNamesCMD(),
            new HasSubmitVisitorsCMD(),
            new CellValueCMD(),
            new EditorConfigCMD()
    };

    public String actionOP() {
        return "fr_write";
    }

    @Override
    public void process(HttpServletRequest req,
                        HttpServletResponse res,
                        String op,
                        String sessionID) throws Exception {
        // This check comes before the session lookup, so an unsupported edition fails even for a
        // valid session.
        if (!VT4FR.OnlineWrite.isSupport()) {
            throw new RegistEditionException(VT4FR.OnlineWrite);
        }
        ReportSessionIDInfor sessionIDInfor =
                SessionPoolManager.getSessionIDInfor(sessionID, ReportSessionIDInfor.class);
        // Unlike the individual commands, a missing session here throws
        // TimeoutDefaultSessionException instead of writing through the error handler.
        if (sessionIDInfor == null) {
            throw new TimeoutDefaultSessionException();
        }

        String reportXML = WebUtils.getHTTPRequestParameter(req, "reportXML");
        // A missing or empty reportXML skips the edit step. Otherwise the string is converted by
        // parseStrToXml before it is applied.
        if (StringUtils.isNotEmpty(reportXML)) {
            reportXML = WBAssist.parseStrToXml(reportXML);

            synchronized (sessionIDInfor) {
                try {
                    //修改cell
                    WriteCalCell writeCalCell = new WriteCalCell();
                    writeCalCell.modifyCellElementValue(sessionIDInfor, reportXML);
                } catch (CellElementNotFoundException e) {
                    // The exception is handled here, and dispatch below is skipped once the error
                    // JSON has been written.
                    writeCellNotFoundError(res, e);
                    return;
                }
            }
        }

        WebActionsDispatcher.dealForActionCMD(req, res, sessionID, commandReceivers);
    }

    /**
     * Logs the message with the cell location and the exception as arguments. It then writes
     * {"error":["Fine-Engine_Report_Write_Cell_Not_Found", location]} and closes the writer.
     */
    private void writeCellNotFoundError(HttpServletResponse res, CellElementNotFoundException e) throws IOException, JSONException {
        PrintWriter writer = WebUtils.createPrintWriter(res);
        FineLoggerFactory.getLogger().error(e.getMessage(), new Object[]{e.getCellElementLocation(), e});
        JSONObject errorJSON = (JSONObject) (JSONFactory.createJSON(JSON.OBJECT));
        JSONArray arr = JSONArray.create();
        arr.put("Fine-Engine_Report_Write_Cell_Not_Found");
        arr.put(e.getCellElementLocation());
        errorJSON.put("error", arr);
        writer.write(errorJSON.toString());
        writer.flush();
        writer.close();
    }

    static {
        // Runs the license check at class initialization. A failure there stops the whole service
        // from loading.
        checkLicense();
    }


    private static void checkLicense() {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        Method[] methods = license.getClass().getMethods();
        String[] illegalNames = new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
        for (Method m : methods) {
            String name = m.getName();
            if (!name.equals("getJSONObject")) {
                if (name.startsWith("is")
                        || name.startsWith("get")
                        || name.startsWith("max")
                        || ArrayUtils.contains(illegalNames, name)) {
                    if (!Modifier.isNative(m.getModifiers())) {
                        throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
                    }
                }
            }
        }
    }
}
