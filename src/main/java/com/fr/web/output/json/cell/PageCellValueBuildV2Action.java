/*
 * Variant of the cell value action that keeps the parent's behavior except for AWT images. Instead
 * of inlining a base64 PNG, it hands the repository, the cell, the current realValue and the
 * target JSON to OutletHelper.tryBuildImageCell. Its static block repeats the parent's license
 * check, so loading this class runs the check twice: once for the parent, then once here.
 */
package com.fr.web.output.json.cell;

import com.fr.json.JSONObject;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.web.output.OutletHelper;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class PageCellValueBuildV2Action extends PageCellValueBuildAction {
    static {
        checkLicense9();
    }

    @Override
    public void outputImage(JSONObject jsonCellObject) {
        OutletHelper.tryBuildImageCell(getRepository(), getCell(), realValue, jsonCellObject);
    }

    /**
     * Uses the same rule as checkLicense8 in the parent; any failure aborts this class's
     * initialization.
     */
    private static void checkLicense9() {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        Method[] methods = license.getClass().getMethods();

        String[] white_name = new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};

        for (Method method : methods) {
            String name = method.getName();
            if (name.equals("getJSONObject")) {
                continue;
            }
            if ((name.startsWith("is") ||
                    name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(white_name, name)) &&
                    !Modifier.isNative(method.getModifiers())) {
                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
            }
        }
    }
}
