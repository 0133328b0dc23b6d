/*
 * Groups a result formula with the report and cell element it belongs to. All three are set once
 * in the constructor and read back through getters. Loading the class runs the same license check
 * as the other classes here.
 */
package com.fr.report.core.utils;

import com.fr.base.ResultFormula;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.cell.CellElement;
import com.fr.report.report.Report;
import com.fr.stable.ArrayUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class RFRC {

    private ResultFormula resultFormula;
    private Report currentReport;
    private CellElement cellElement;

    /**
     * Returns the cell element passed to the constructor.
     */
    public CellElement getCe() {
        return cellElement;
    }

    /**
     * Stores the three references as given, without checks, so any of them may be null.
     */
    public RFRC(ResultFormula resultFormula, Report currentReport, CellElement cellElement) {
        this.resultFormula = resultFormula;
        this.currentReport = currentReport;
        this.cellElement = cellElement;
    }

    public ResultFormula getResultFormula() {
        return resultFormula;
    }

    public Report getCurrentReport() {
        return currentReport;
    }

    static {
        // Runs the license check once, when the class is loaded; if it throws, initialization
        // fails and no RFRC can be created.
        checkRfrcLicense();
    }

    /**
     * 校验授权对象：除 getJSONObject 外，以 is/get/max 开头或与授权字段同名的方法都必须是 native 方法，否则视为非法授权
     */
    private static void checkRfrcLicense(){
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        // getMethods includes inherited public methods. A public non-native method whose name
        // starts with is, get or max, or matches a listed field name, rejects the license;
        // getJSONObject is skipped.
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
