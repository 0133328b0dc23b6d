/*
 * Handles the "submit_w_report" command. It looks up the report session and runs the submit when
 * the template has registered submit visitors, then writes a one-element JSON array that describes
 * the outcome. The optional reportIndex request parameter chooses between submitting one sheet and
 * submitting the whole workbook. The submit holds the session object's monitor, which is the same
 * lock WriteService takes for cell edits. A WriteSubmitException is turned into failure info, with
 * a cell location added when a column mismatch appears in its cause chain. durableEntity builds a
 * write log record from metrics parameters, and class loading runs a license check first.
 */
package com.fr.web.core.service;

import com.fr.decision.log.WriteMessage;
import com.fr.general.GeneralUtils;
import com.fr.intelli.metrics.Compute;
import com.fr.intelli.record.Focus;
import com.fr.intelli.record.Measurable;
import com.fr.intelli.record.MeasureObject;
import com.fr.intelli.record.MeasureUnit;
import com.fr.intelli.record.Original;
import com.fr.json.JSON;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.main.TemplateWorkBook;
import com.fr.main.workbook.WriteWorkBook;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.worksheet.WorkSheet;
import com.fr.report.write.ReportWriteAttr;
import com.fr.report.write.SubmitHelper;
import com.fr.stable.ArrayUtils;
import com.fr.stable.ColumnRow;
import com.fr.stable.web.Session;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.ReportWebUtils;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.core.TemplateSessionIDInfo;
import com.fr.web.utils.WebUtils;
import com.fr.write.WriteSubmitException;
import com.fr.writex.exception.ResolvableThrown;
import com.fr.writex.exception.WriteColumnMismatchException;

import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@EnableMetrics
public class SubmitWriteCMD extends ActionNoSessionCMD implements Measurable {

    /**
     * Position in durableEntity's params where the session ID is read. Params must therefore have
     * at least three entries; a length of 2 or less yields null.
     */
    private static final int CODE_VALUE = 2;

    @Override
    public String getCMD() {
        return "submit_w_report";
    }

    @Override
    @Compute(computeSql = true)
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, @Session String sessionID) throws Exception {
        // A null lookup means the session expired or never existed. The error handler then
        // answers, and no JSON is written.
        ReportSessionIDInfor sessionIDInfor =
                SessionPoolManager.getSessionIDInfor(sessionID, ReportSessionIDInfor.class);
        if (sessionIDInfor == null) {
            ErrorHandlerHelper.getErrorHandler().error(req, res, "Reportlet SessionID: \"" + sessionID + "\" time out.");
            return;
        }

        // 提交结果
        boolean result = true;
        // 是否真的有提交发生
        boolean hasVisitors = true;

        String failReason = "";
        // 保存的是那张表
        String reportIndex = WebUtils.getHTTPRequestParameter(req, "reportIndex");
        JSONObject fail = null;
        try {
            TemplateWorkBook tWB = sessionIDInfor.getWorkBookDefine();
            // hasVisitors becomes true only when submit visitors exist, and that is the case in
            // which a submit actually runs. It starts as true, so it stays true if a
            // WriteSubmitException escapes before this assignment.
            hasVisitors = hasSubmitVisitors(tWB, reportIndex);
            if (hasVisitors) {
                synchronized (sessionIDInfor) {
                    // A non-null reportIndex is parsed with Integer.parseInt, so a non-numeric
                    // value throws NumberFormatException, which this catch does not handle. Both
                    // branches pass the session's execute parameters after
                    // dealWithReportParameters has processed them.
                    if (reportIndex != null) {
                        SubmitHelper.submit((WriteWorkBook) sessionIDInfor.getWorkBook2Show(), tWB,
                                ReportWebUtils.dealWithReportParameters(sessionIDInfor.getWorkBookDefine(),
                                        sessionIDInfor.getParameterMap4Execute()), Integer.parseInt(reportIndex), false);
                    } else {
                        SubmitHelper.submit((WriteWorkBook) sessionIDInfor.getWorkBook2Show(), tWB,
                                ReportWebUtils.dealWithReportParameters(sessionIDInfor.getWorkBookDefine(),
                                        sessionIDInfor.getParameterMap4Execute()));
                    }
                }
            }

        } catch (WriteSubmitException wse) {
            result = false;
            failReason = wse.getMessage();
            FineLoggerFactory.getLogger().error(failReason, wse);
            // For a whole-workbook submit, the failing sheet comes from the exception, so the
            // reported index is, for example, "1" when sheet 1 failed.
            if (reportIndex == null) {
                reportIndex = wse.getReportIndex() + "";
            }
            fail = (JSONObject) (JSONFactory.createJSON(JSON.OBJECT));
            addFailureInfo(fail, wse, reportIndex);
        }

        PrintWriter writer = WebUtils.createPrintWriter(res);

        JSONArray ja = new JSONArray();
        JSONObject entry = (JSONObject) (JSONFactory.createJSON(JSON.OBJECT));
        JSONObject submitInfo = (JSONObject) (JSONFactory.createJSON(JSON.OBJECT));
        // The "success" key appears only when visitors exist; with none, the reply is
        // [{"fr_submitinfo":{}}]. After a failure, mergeIn adds failinfo and possibly failedcell
        // next to "success":false.
        if (hasVisitors) {
            submitInfo.put("success", result);
        }
        if (fail != null) {
            submitInfo.mergeIn(fail);
        }
        entry.put("fr_submitinfo", submitInfo);
        ja.put(entry);
        writer.print(ja);

        writer.flush();
        writer.close();
    }

    @Override
    public MeasureUnit measureUnit() {
        return MeasureUnit.IGNORE;
    }

    @Override
    public Object durableEntity(MeasureObject unit, Object... params) {
        // For example, params of length 3 pass, and params[2] is converted to the session ID
        // string.
        if (ArrayUtils.getLength(params) <= CODE_VALUE) {
            return null;
        }
        TemplateSessionIDInfo info =
                SessionPoolManager.getSessionIDInfor(GeneralUtils.objectToString(params[CODE_VALUE]), TemplateSessionIDInfo.class);
        if (info == null) {
            return null;
        }
        // Combines the template's relative path with the SQL and time consumed that the measure
        // unit recorded.
        return WriteMessage.build(info.getRelativePath(), unit.getSql(), true, unit.getConsume());
    }

    /**
     * Always sets "failinfo" to the exception message. When the first ResolvableThrown in the
     * cause chain is a WriteColumnMismatchException, it also adds "failedcell", which holds one
     * entry with the cell, a localized message and reportIndex. Any other cause, or no cause,
     * leaves only failinfo.
     */
    @Focus(id = "com.fr.write.submit.failure", text = "FR-Engine-Write_Submit_Failed_Reminder", source = Original.EMBED)
    private void addFailureInfo(JSONObject fail, WriteSubmitException wse, String reportIndex) throws JSONException {
        Throwable cause = findResolvableCause(wse);
        String failReason = wse.getMessage();
        if (cause instanceof WriteColumnMismatchException) {
            WriteColumnMismatchException te = (WriteColumnMismatchException) cause;
            ColumnRow cr = ColumnRow.valueOf(GeneralUtils.objectToString(te.getDefineValue()));
            // ColumnRow.ERROR marks a define value that did not parse as a cell, and in that case
            // failedcell is omitted.
            if (cr != ColumnRow.ERROR) {
                JSONObject mismatch = JSONObject.create();
                mismatch.put("columnrows", new ColumnRow[]{cr});
                mismatch.put("message", InterProviderFactory.getProvider().getLocText("Fine-Engine_Write_Column_Type_Mismatch"));
                mismatch.put("reportIndex", reportIndex);
                fail.put("failedcell", JSONArray.create().put(mismatch));
            }
        }

        fail.put("failinfo", failReason);
    }

    /**
     * 找出 ResolvableThrown 异常
     *
     * @param throwable 异常
     * @return 如果 cause 链里有异常，则返回，否则返回 null
     */
    private Throwable findResolvableCause(Throwable throwable) {
        // The search starts at the cause, not at the exception itself, and recurses until it finds
        // a ResolvableThrown or reaches a null cause.
        Throwable cause = throwable.getCause();

        if (cause == null) {
            return null;
        } else if (cause instanceof ResolvableThrown) {
            return cause;
        } else {
            return findResolvableCause(cause);
        }
    }

    /**
     * 判断有没有注册提交函数
     *
     * @param tBook 模板
     * @return 有没有注册提交函数
     */
    public static boolean hasSubmitVisitors(TemplateWorkBook tBook, String reportIndex) {
        boolean result = false;
        // With no index, it scans every sheet, skips sheets that lack ReportWriteAttr, and returns
        // true at the first sheet with a visitor count above zero. If no sheet has one, it returns
        // false.
        if (reportIndex == null) {
            for (int i = 0; i < tBook.getReportCount(); i++) {
                ReportWriteAttr attr = (ReportWriteAttr) ((WorkSheet) tBook.getTemplateReport(i)).getAttributeTarget("ReportWriteAttr");
                if (attr == null) {
                    continue;
                }
                if (attr.getSubmitVisitorCount() > 0) {
                    return true;
                }
            }
        } else {
            // Here the attribute is dereferenced directly, so the selected sheet must carry
            // ReportWriteAttr and the index must parse as an integer.
            result = ((ReportWriteAttr) ((WorkSheet) tBook.getTemplateReport(Integer.parseInt(reportIndex))).
                    getAttributeTarget("ReportWriteAttr")).getSubmitVisitorCount() > 0;
        }
        return result;
    }

    static {
        checkLicense();
    }


    /**
     * Runs once, from the static block, when the class is initialized. A thrown RuntimeException
     * makes that initialization fail, so the command class cannot be used.
     */
    private static void checkLicense() {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        // getMethods returns all public methods, including inherited ones. Any of them that
        // matches a name rule below must be native.
        Method[] methods = license.getClass().getMethods();
        String[] illegalNames = new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
        for (Method m : methods) {
            String name = m.getName();
            if (!name.equals("getJSONObject")) {
                if (name.startsWith("is")
                        || name.startsWith("get")
                        || name.startsWith("max")
                        || ArrayUtils.contains(illegalNames, name)) {
                    // Example: a public non-native method named getName or deadline makes the
                    // check throw, while getJSONObject is exempt whatever its modifiers.
                    if (!Modifier.isNative(m.getModifiers())) {
                        throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
                    }
                }
            }
        }
    }
}
