/*
 * Runtime exception that keeps the cell element it concerns and appends that cell's column-row
 * label to its message. Loading the class runs checkLicense, so the type cannot even be created
 * unless that check passes.
 */
package com.fr.web.exception;

import com.fr.intelligence.IntelligenceRuntimeException;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.cell.CellElement;
import com.fr.stable.ArrayUtils;
import com.fr.stable.ColumnRow;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class CellElementNotFoundException extends IntelligenceRuntimeException {
    private CellElement cellElement;

    public CellElementNotFoundException(CellElement cellElement, String msg) {
        super(msg);
        this.cellElement = cellElement;
    }

    /**
     * Builds the label from the cell's column and row with ColumnRow.valueOf. A null cellElement
     * throws NullPointerException here, and so also inside getMessage.
     */
    public String getCellElementLocation() {
        return ColumnRow.valueOf(this.cellElement.getColumn(), this.cellElement.getRow()).toString();
    }

    @Override
    public String getMessage() {
        // The base message and the location are joined with a colon.
        return super.getMessage() + ":" + this.getCellElementLocation();
    }

    public String errorCode() {
        // A fixed code that is the same for every instance.
        return "11201001";
    }

    // 许可证对象的取值方法必须是native的，否则视为非法
    private static void checkLicense() {
        // Same check as in the other classes: a missing license, or an accessor-like public method
        // that is not native, makes class initialization fail.
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        Method[] methods = license.getClass().getMethods();
        String[] names = {"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
        for (Method method : methods) {
            String name = method.getName();
            if (!name.equals("getJSONObject") && (name.startsWith("is") || name.startsWith("get")
                    || name.startsWith("max") || ArrayUtils.contains(names, name))
                    && !Modifier.isNative(method.getModifiers())) {
                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
            }
        }
    }

    static {
        checkLicense();
    }
}
