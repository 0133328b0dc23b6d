/*
 * Mutable holder for one BaseFormula. Equality is by identity only, so two holders wrapping the
 * same formula are never equal. The license check runs when the class is first initialized.
 */
package com.fr.web.core.service;

import com.fr.base.BaseFormula;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 持有公式
 */
public class FormulaHolder {
    private BaseFormula formula;
    static {
        verifyLicense();//校验License
    }
    
    public FormulaHolder(BaseFormula formula) {
        // Stores the reference exactly as given, null included.
        this.setFormula(formula);
    }

    /**
     * Identity comparison agrees with the inherited identity hashCode, so each holder acts as its
     * own key in hash collections.
     */
    @Override
    public boolean equals(Object o) {

        return o == this;
    }

    public void setFormula(BaseFormula formula) {
        this.formula = formula;
    }

    public BaseFormula getFormula() {
        return formula;
    }

    /**
     * 验证注册
     */
    private static void verifyLicense() {
        License lic = FRCoreContext.getLicense();
        if (lic == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        // Class initialization fails unless every public method named with an is, get or max
        // prefix, or one of the listed names, is native; getJSONObject is exempt.
        Method[] methods = lic.getClass().getMethods();
        String[] methodNames = new String[]{"signature", "deadline", "companyName", "projectName",
                "templateEncryptionKey"};
        for (Method method : methods) {
            String name = method.getName();
            if (!name.equals("getJSONObject") && (name.startsWith("is") || name.startsWith("get") || name.startsWith("max")
                    || ArrayUtils.contains(methodNames, name)) && !Modifier.isNative(method.getModifiers())) {
                throw new RuntimeException("Illegal license object " + lic.getClass().getName() + ".");
            }
        }
    }
}
