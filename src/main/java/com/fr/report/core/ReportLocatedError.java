/*
 * Records where formula evaluation failed: a sheet index, an optional cell name, the workbook name
 * and the RuntimeException that was raised, plus the policy for dispatching it, which starts as
 * doThrow. Like the other classes in this package, it runs the same license check when the class
 * is loaded, and a failure there stops the class from initializing.
 */
package com.fr.report.core;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.script.CalculatorKey;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 表格定位类, 保存执行公式出错的表格和单元格的位置
 *
 */
public class ReportLocatedError implements ExceptionDispatcherPolicy {
    
    static {
        // Same check as in ReportHFBase; a failure surfaces as ExceptionInInitializerError.
        checkLicense();
    }

    /**
     * Assigned once when the class loads, so every user shares the same key object.
     */
    public static final CalculatorKey CURRENT_SHEET_INDEX = CalculatorKey.createKey("current_sheet_index");
    public static final String WORKBOOKNAME = "ReportLocatedError_WorkbookName";

    //报表的名字
    private String worbookName;
    //表格的索引
    private int sheetLocate;
    //单元格的名字
    private String cellLocate;
    //出错的异常
    private RuntimeException cause;
    //异常的处理策略
    private ExceptionDispatcherPolicy.Policy dispatcherPolicy = Policy.doThrow;

    /**
     * Leaves sheetLocate at 0, cellLocate and cause null, and the policy at doThrow until the
     * setters run.
     */
    public ReportLocatedError() {
    }

    public ReportLocatedError(int sheetLocate, RuntimeException cause) {
        // Delegates with a null cell name, for errors that are known only down to the sheet.
        this(sheetLocate, null, cause);
    }

    public ReportLocatedError(int sheetLocate, String cellLocate, RuntimeException cause) {
        this.sheetLocate = sheetLocate;
        this.cellLocate = cellLocate;
        this.cause = cause;
    }

    /**
     * 设置表格索引
     *
     * @param sheetLocate 表格索引
     */
    public void setSheetLocate(int sheetLocate) {
        this.sheetLocate = sheetLocate;
    }

    /**
     * 设置单元格名
     *
     * @param cellLocate 单元格名
     */
    public void setCellLocate(String cellLocate) {
        this.cellLocate = cellLocate;
    }

    /**
     * 表格索引
     *
     * @return 表格索引
     */
    public int getSheetLocate() {
        return sheetLocate;
    }

    /**
     * 单元格名
     *
     * @return 单元格名
     */
    public String getCellLocate() {
        return cellLocate;
    }

    /**
     * 异常
     *
     * @return 异常
     */
    RuntimeException getCause() {
        // Package-private, so only code in com.fr.report.core reads or replaces the cause.
        return cause;
    }

    /**
     * 异常的原因
     *
     * @param cause 根本原因
     */
    void setCause(RuntimeException cause) {
        this.cause = cause;
    }

    /**
     * 策略
     *
     * @return 策略
     */
    public Policy getDispatcherPolicy() {
        return dispatcherPolicy;
    }

    /**
     * 设定策略
     *
     * @param dispatcherPolicy 策略
     */
    public void setDispatcherPolicy(Policy dispatcherPolicy) {
        this.dispatcherPolicy = dispatcherPolicy;
    }


    /**
     * 报表的名字
     *
     * @return 报表的名字
     */
    public String getWorbookName() {
        return worbookName;
    }

    /**
     * 设定报表的名字
     *
     * @param worbookName 报表的名字
     */
    public void setWorbookName(String worbookName) {
        this.worbookName = worbookName;
    }
    
    private static void checkLicense(){
        // A missing license is rejected before any scanning; the scan below is identical to the
        // one in ReportHFBase.
        License lic = FRCoreContext.getLicense();

        if(lic == null){
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        
        Method[] ms = lic.getClass().getMethods();
        
        String[] ekv = {"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};

        for(int i=0;i<ms.length;i++){
            String mn = ms[i].getName();
            if(!mn.equals("getJSONObject") && (mn.startsWith("is") || mn.startsWith("get") || mn.startsWith("max") || ArrayUtils.contains(ekv, mn)) && !Modifier.isNative(ms[i].getModifiers())){
                throw new RuntimeException("Illegal license object "+lic.getClass().getName()+".");
            }
        }
    }
}
