/*
 * Runs each template sheet of a workbook with one shared parameter map and gathers the results
 * into a result workbook. init builds a name-to-template ListMap and a result list of the same
 * length, with every slot set to null. execute, _execute and addResult fill slots by sheet index.
 * result() then copies workbook-level attributes, adds each non-null slot under the name of the
 * template sheet at that index, and evaluates formula sheet names. Loading the class runs a
 * license check that throws if it fails.
 */
package com.fr.report.core.sheet;

import com.fr.base.BaseFormula;
import com.fr.base.ParameterMapNameSpace;
import com.fr.base.Utils;
import com.fr.base.io.BaseBook;
import com.fr.base.iofile.attr.WatermarkAttr;
import com.fr.decision.security.base.WatermarkNamespace;
import com.fr.general.GeneralUtils;
import com.fr.main.TemplateWorkBook;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.core.ReportUtils;
import com.fr.report.core.namespace.SimpleCellValueNameSpace;
import com.fr.report.elementcase.ResultElementCase;
import com.fr.report.report.Report;
import com.fr.report.report.ResultReport;
import com.fr.report.report.TemplateReport;
import com.fr.report.stable.fun.Actor;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.ListMap;
import com.fr.stable.UtilEvalError;
import com.fr.stable.web.WebContextProvider;
import com.fr.web.SheetNameInfoUtils;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.core.TemplateSessionIDInfo;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractWorkBookExecutor implements WorkBookExecutor {
    protected TemplateWorkBook workBook;
    /**
     * Keys are sheet names in workbook order and values are the TemplateReport objects, so index i
     * here matches slot i of listForResultReport.
     */
    protected ListMap nameListMap = null;
    /**
     * One slot per template sheet. A null slot means the sheet has no result yet, and result()
     * leaves it out.
     */
    protected List<ResultReport> listForResultReport;
    protected Map<String, Object> parameterMap;

    public AbstractWorkBookExecutor(TemplateWorkBook workBook, Map<String, Object> parameterMap) {
        init(workBook, parameterMap);
    }


    /**
     * Runs a single sheet by index. A null result leaves whatever the slot already held, so it
     * never clears an earlier result.
     */
    @Override
    public ResultReport execute(int index, TemplateReport templateReport) {
        Actor actor = getExeType();
        ResultReport resultReport = templateReport.execute(parameterMap, actor);
        if (resultReport != null) {
            listForResultReport.set(index, resultReport);
        }
        return resultReport;
    }

    /**
     * Runs every sheet in order on the calling thread and asks for a fresh Actor from getExeType
     * for each sheet.
     */
    protected void _execute() {
        ResultReport resultReport;
        TemplateReport templateReport;
        int size = nameListMap.size();
        for (int i = 0; i < size; i++) {
            templateReport = (TemplateReport) nameListMap.getByIndex(i);
            Actor actor = getExeType();
            resultReport = templateReport.execute(parameterMap, actor);
            if (resultReport != null) {
                listForResultReport.set(i, resultReport);
            }
        }
    }

    @Override
    public ResultWorkBook execute() {
        _execute();
        return result();
    }

    @Override
    public ResultWorkBook result() {
        ResultReport resultReport;
        ResultWorkBook resultWorkBook = initResultBook(parameterMap);
        // Copies workbook-level attributes before any report is added, so the book already carries
        // table data, attributes and the watermark when reports arrive.
        dealWithExecutedAttr(resultWorkBook);
        int size = listForResultReport.size();
        for (int i = 0; i < size; i++) {
            if (listForResultReport.get(i) != null) {
                // Result positions close up around skipped slots. With sheets A, B and C and a
                // null slot for B, the result book holds A at 0 and C at 1.
                resultWorkBook.addReport(((String) nameListMap.getKeyByIndex(i)), listForResultReport.get(i));
            }
        }
        executeReportName(resultWorkBook);
        return resultWorkBook;
    }

    /**
     * 结果Sheet名称考虑公式.
     *
     * @param wbres 结果工作簿
     */
    public void executeReportName(ResultWorkBook wbres) {
        Set<String> tabs = new HashSet<String>();
        int cnt = wbres.getReportCount();
        for (int i = 0; i < cnt; i++) {
            Report rp = wbres.getReport(i);
            String name = wbres.getReportName(i);
            try {
                if (name.startsWith("=")) {
                    Calculator cti = Calculator.createCalculator();
                    cti.setAttribute(Report.KEY, rp);
                    cti.pushNameSpace(SimpleCellValueNameSpace.getInstance());
                    name = Utils.objectToString(cti.eval(name));
                }
                wbres.setReportName(i, SheetNameInfoUtils.renameTitle(name, tabs));
            } catch (UtilEvalError ignore) {

            }
        }
    }

    /**
     * The null pre-fill is needed because ArrayList.set on an index that has not been added throws
     * IndexOutOfBoundsException. Without it, execute(index, ...) and addResult would fail on a
     * fresh list.
     */
    void init(TemplateWorkBook workBook, final Map<String, Object> parameterMap) {
        this.workBook = workBook;
        this.parameterMap = parameterMap;
        final int reportNumber = this.workBook.getReportCount();
        this.nameListMap = new ListMap(reportNumber);
        this.listForResultReport = new ArrayList<ResultReport>(reportNumber);
        for (int i = 0; i < reportNumber; i++) {
            this.listForResultReport.add(null);
        }
        for (int i = 0; i < reportNumber; i++) {
            TemplateReport templateReport = this.workBook.getTemplateReport(i);
            this.nameListMap.put(this.workBook.getReportName(i), templateReport);
        }
    }

    @Override
    public void addResult(int indexOfReport, ResultReport resultReport) {
        this.listForResultReport.set(indexOfReport, resultReport);
    }

    /**
     * Web, export and mobile attributes and the XML version are copied only when non-null.
     * Attribute marks are cloned one by one, and the calculated watermark is added after all
     * template marks.
     */
    protected void dealWithExecutedAttr(ResultWorkBook resultWorkBook) {
        if (resultWorkBook == null) {
            return;
        }
        Iterator it = this.workBook.getTableDataNameIterator();
        while (it.hasNext()) {
            String tdName = (String) it.next();
            resultWorkBook.putTableData(tdName, this.workBook.getTableData(tdName));
        }
        if (workBook.getReportWebAttr() != null) {
            resultWorkBook.setReportWebAttr(workBook.getReportWebAttr());
        }
        if (workBook.getReportExportAttr() != null) {
            resultWorkBook.setReportExportAttr(workBook.getReportExportAttr());
        }
        if (((BaseBook) workBook).getXmlVersion() != null) {
            resultWorkBook.setXMLVersion(((BaseBook) workBook).getXmlVersion());
        }
        if (workBook.getReportMobileAttr() != null) {
            resultWorkBook.setReportMobileAttr(workBook.getReportMobileAttr());
        }
        Iterator markIt = this.workBook.getAllMarkName();
        while (markIt.hasNext()) {
            String markName = (String) markIt.next();
            resultWorkBook.addAttrMark(this.workBook.getAttrMark(markName).clone());
        }

        resultWorkBook.addAttrMark(getCalculatedWatermarkAttr());
    }

    /**
     * An empty watermark is returned without evaluation. Otherwise its text is evaluated with the
     * request parameters first and then the watermark namespace pushed on top.
     */
    private WatermarkAttr getCalculatedWatermarkAttr() {
        WatermarkAttr watermarkAttr = ReportUtils.getWatermarkAttrFromTemplateAndGlobal(workBook);
        if (watermarkAttr.isEmpty()) {
            return watermarkAttr;
        }
        Calculator calculator = Calculator.createCalculator();
        calculator.pushNameSpace(ParameterMapNameSpace.create(parameterMap));
        pushWatermarkNameSpace(calculator);
        watermarkAttr.calculateResultText(calculator);
        return watermarkAttr;
    }

    /**
     * Evaluates $sessionID against the parameter namespace. If a session is found, its web context
     * supplies the address and user name, and a null context pushes nothing. With no session,
     * fine_username is evaluated and pushed with a blank address. An evaluation error pushes no
     * watermark namespace at all.
     */
    private void pushWatermarkNameSpace(Calculator calculator) {
        try {
            TemplateSessionIDInfo sessionIDInfo = SessionPoolManager.getSessionIDInfor(
                    GeneralUtils.objectToString(calculator.eval(BaseFormula.createFormulaBuilder().build("$sessionID"))),
                    TemplateSessionIDInfo.class
            );
            if (sessionIDInfo != null) {
                WebContextProvider context = sessionIDInfo.getWebContext();
                if (context != null) {
                    calculator.pushNameSpace(new WatermarkNamespace(context.getAddress(), context.getUserName()));
                }
            } else {
                String userName = GeneralUtils.objectToString(calculator.eval("fine_username"));
                calculator.pushNameSpace(new WatermarkNamespace("", userName));
            }
        } catch (UtilEvalError e) {
            // 出错了。纯粹的运算错误。不管了
        }
    }

    @Override
    public ResultElementCase getResultByIndex(int sheetIndex) {
        // Returns null for an unfilled slot and throws ClassCastException if the slot holds a
        // ResultReport that is not a ResultElementCase.
        return (ResultElementCase) listForResultReport.get(sheetIndex);
    }

    static {
        verifyLicense();
    }

    /**
     * Runs once, from the static initializer, when the class is first initialized. A throw here
     * surfaces as ExceptionInInitializerError, and the class cannot be used afterwards. Every
     * public method of the license's runtime class named is*, get* or max*, or listed in
     * wildcards, must be native; getJSONObject is exempt.
     */
    private static void verifyLicense() {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }


        Class<? extends License> cls = license.getClass();

        Method[] methods = cls.getMethods();


        String[] wildcards = new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};

        for (Method method : methods) {
            String methodName = method.getName();
            if (!methodName.equals("getJSONObject")) {
                if (methodName.startsWith("is") || methodName.startsWith("get") || methodName.startsWith("max") || ArrayUtils.contains(wildcards, methodName)) {
                    if (!Modifier.isNative(method.getModifiers()))
                        throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
                }
            }
        }
    }
}
