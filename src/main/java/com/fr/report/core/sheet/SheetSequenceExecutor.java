/*
 * Runs the reports of a template workbook one by one and gathers their results through a
 * WorkBookExecutor that exists only while execute runs. The constructor gives each inherited
 * per-sheet list one slot per report. _execute sends each report that is not an element case
 * straight to the book executor, unless the current roles hide it. For element-case reports it
 * only stores a CellSheetExecutor, and the inherited next()/getExecutor() loop runs those
 * afterwards. Loading the class runs a license check that throws when it fails.
 */
package com.fr.report.core.sheet;

import com.fr.cache.list.IntList;
import com.fr.main.TemplateWorkBook;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.parser.SheetIntervalLiteral;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.core.ReportLocatedError;
import com.fr.report.core.expand.CellSheetExecutor;
import com.fr.report.elementcase.ResultElementCase;
import com.fr.report.elementcase.TemplateElementCase;
import com.fr.report.report.ResultReport;
import com.fr.report.report.TemplateReport;
import com.fr.report.stable.fun.Actor;
import com.fr.report.util.PrivilegeHelper;
import com.fr.report.worksheet.WorkSheet;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.ListMap;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SheetSequenceExecutor extends SequenceExecutor {

    private TemplateWorkBook workbook;
    private WorkBookExecutor bookExecutor;

    /**
     * With a null workbook none of the inherited lists are built, and execute returns null before
     * touching them. With three reports, each list gets three entries: an executed mark of 0, a
     * null executor, an int[3] info row and a null start time.
     */
    public SheetSequenceExecutor(TemplateWorkBook workbook, Map<String, Object> parameterMap) {
        if (workbook != null) {
            int reportCount = workbook.getReportCount();
            this.nameListMap = new ListMap(reportCount);
            this.executed_mark = new IntList(reportCount);
            this.executor_list = new ArrayList(reportCount);
            this.exe_info_list = new ArrayList(reportCount);
            this.exe_start_time_list = new ArrayList(workbook.getReportCount());

            for (int i = 0; i < reportCount; i++) {
                TemplateReport report = workbook.getTemplateReport(i);
                this.nameListMap.put(workbook.getReportName(i), report);
                this.executed_mark.add(0);
                this.executor_list.add(null);
                this.exe_info_list.add(new int[reportCount]);
                this.exe_start_time_list.add(null);
            }
        }
        this.workbook = workbook;
        this.parameterMap = parameterMap;
    }

    /**
     * The finally block clears bookExecutor even when result() throws, so getResultByIndex returns
     * null once execution has finished.
     */
    public ResultWorkBook execute(Actor actor) {
        if (this.workbook == null) {
            return null;
        }

        this.bookExecutor = actor.createWorkBookExecutor(workbook, parameterMap);

        _execute();

        try {
            return this.bookExecutor.result();
        } finally {
            this.bookExecutor = null;
        }
    }

    protected void _execute() {
        TemplateReport worksheet = null;
        ResultReport result_report = null;

        int size = this.nameListMap.size();

        for (int i = 0; i < size; i++) {
            worksheet = (TemplateReport) this.nameListMap.getByIndex(i);

            // current_index has to be set before stuffExecutor, which stores its executor in this
            // slot, and before the executed mark is written.
            this.current_index = i;
            result_report = null;

            if (!worksheet.isElementCaseReport()) {
                // Roles are read from a newly created calculator for each report that is not an
                // element case.
                String[] users = PrivilegeHelper.getRoleFromCalculator(Calculator.createCalculator());

                // A report hidden from these roles is marked executed (1) even though it produces
                // no result.
                if (worksheet.getWorkSheetPrivilegeControl().checkInvisible(users)) {
                    this.executed_mark.set(this.current_index, 1);
                } else {
                    result_report = bookExecutor.execute(this.current_index, worksheet);
                }
            } else {
                // Element-case reports are not run here; stuffExecutor only stores an executor at
                // current_index, and the loop below runs it.
                stuffExecutor(bookExecutor.getExeType(), worksheet);
            }

            // result_report is reset to null on each pass, so a result from an earlier report
            // never marks this one.
            if (null != result_report) {
                this.executed_mark.set(this.current_index, 1);
            }
        }

        // This runs only after every report has been visited, so the executors stored above all
        // exist before the loop starts.
        while (next()) {
            execute(getExecutor());
        }
    }

    @Override
    protected long execute4Expand(SheetExecutor executor){
        return execute4Expand(executor, getCurrentSheetIndex());
    }

    /**
     * A null executor yields 0. Such a null comes from stuffExecutor skipping on-demand sheets.
     * The sheet index is written into the calculator before expansion, so the expansion runs
     * knowing which sheet it belongs to.
     */
    private long execute4Expand(SheetExecutor executor, int sheetIndex){
        if (executor == null){
            return 0;
        }
        if (executor.calculator != null) {
            executor.calculator.setAttribute(ReportLocatedError.CURRENT_SHEET_INDEX, sheetIndex);
        }

        return executor.execute4Expand(this.bookExecutor.getExeType());
    }

    @Override
    protected void addExecutor4Result(SheetExecutor executor, long start_t){
        this.bookExecutor.addResult(this.current_index, executor.execute4ECReport(this.bookExecutor.getExeType(), start_t));
    }

    @Override
    protected void addExecutor4Result(int sheetIndex){
        this.bookExecutor.addResult(sheetIndex, executor_list.get(sheetIndex).execute4ECReport(this.bookExecutor.getExeType(), exe_start_time_list.get(sheetIndex)));
    }

    @Override
    protected String getLiteralName(List nameGroup, int i){
        return ((SheetIntervalLiteral) nameGroup.get(i)).getSheetName();
    }

    @Override
    public TemplateElementCase getTemplateByIndex(int i) {
        TemplateReport report = (TemplateReport) this.nameListMap.getByIndex(i);

        if (report.isElementCaseReport())
            return (TemplateElementCase) report;
        else
            return null;
    }

    @Override
    public ResultElementCase getResultByIndex(int i) {
        if (bookExecutor != null)
            return bookExecutor.getResultByIndex(i);
        else
            return null;
    }

    /**
     * The report is cloned and cast to WorkSheet, so the template is never changed, and a report
     * of any other type fails with ClassCastException. A null parameterMap is replaced by an empty
     * map that is then kept, so the executor always gets a map.
     */
    protected void stuffExecutor(Actor actor, TemplateReport worksheet) {
        try {
            worksheet = (WorkSheet) worksheet.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }

        if (this.parameterMap == null) {
            this.parameterMap = new HashMap();
        }

        // When the actor can calculate on demand and the sheet has layer report attributes, no
        // executor is stored and the slot stays null.
        if (!actor.canCalculateOnDemand() || ((WorkSheet) worksheet).getLayerReportAttr() == null) {
            CellSheetExecutor layer_report_executor = new CellSheetExecutor((WorkSheet) worksheet, this.parameterMap, this, worksheet.getTableDataSource());
            this.executor_list.set(this.current_index, layer_report_executor);
        }
    }

    static {
        // A RuntimeException thrown here makes class initialization fail, so the class cannot be
        // used at all.
        checkSheetLicense();
    }

    /**
     * 校验授权对象：除 getJSONObject 外，以 is/get/max 开头或与授权字段同名的方法都必须是 native 方法，否则视为非法授权
     */
    private static void checkSheetLicense(){
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        // getMethods returns every public method, inherited ones included. For example, a public
        // non-native isValid throws, while toString passes because it matches no prefix or listed
        // name.
        Method[] methods = license.getClass().getMethods();
        String[] attribute = new String[] {"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
        for (Method method : methods) {
            String name = method.getName();
            if (name.equals("getJSONObject")) {
                continue;
            }
            if ((name.startsWith("is") || name.startsWith("get")
                    || name.startsWith("max") || ArrayUtils.contains(attribute, name))
                    && !Modifier.isNative(method.getModifiers())) {
                throw new RuntimeException(
                        "Illegal license object " + license.getClass().getName() + ".");
            }
        }
    }
}
