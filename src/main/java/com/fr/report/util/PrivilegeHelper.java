package com.fr.report.util;

import com.fr.log.FineLoggerFactory;
import com.fr.script.Calculator;
import com.fr.stable.UtilEvalError;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Finds the roles of the user a report is calculated for, so that the fine-grained privileges of
 * sheets, rows, columns, cells and floats can be checked against them.
 */
public class PrivilegeHelper {

    /**
     * The parameter the session gives the current user's roles under.
     */
    public static final String FR_USERROLE = "fr_userrole";

    private PrivilegeHelper() {
    }

    /**
     * @param calculator the calculator of the report, which resolves the session's parameters
     * @return the roles of the current user, an empty array when none are known
     */
    public static String[] getRoleFromCalculator(Calculator calculator) {
        Object roles;
        try {
            roles = calculator.resolveVariable(FR_USERROLE);
        } catch (UtilEvalError e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return new String[0];
        }
        List<String> list = new ArrayList<String>();
        if (roles instanceof Object[]) {
            for (Object role : (Object[]) roles) {
                list.add(String.valueOf(role));
            }
        } else if (roles instanceof Collection) {
            for (Object role : (Collection) roles) {
                list.add(String.valueOf(role));
            }
        } else if (roles != null) {
            list.add(roles.toString());
        }
        return list.toArray(new String[0]);
    }
}
