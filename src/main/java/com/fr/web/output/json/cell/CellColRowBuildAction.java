/*
 * Writes the cell's position and span into the shared output JSON as row, col, rowSpan and
 * colSpan. The cell is the one set through setCell on the base class. The static initializer runs
 * the same license check as the base class before the class can be used.
 */
package com.fr.web.output.json.cell;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.core.NodeVisitor;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 单个单元格行列相关信息的JSONBuilder
 */
public class CellColRowBuildAction extends AbstractCellBuildAction {
    static {
        checkLicense4();
    } 

	public void buildDataTo(NodeVisitor nodeVisitor, JSONObject json)
            throws JSONException {
		// Reads the inherited cell field directly, so setCell must come first; with a null cell
		// this throws NullPointerException.
		json.put("row", cell.getRow());
		json.put("col", cell.getColumn());
		
		json.put("rowSpan", cell.getRowSpan());
		json.put("colSpan", cell.getColumnSpan());		
	}
    /**
     * 检查授权码
     */
    private static void checkLicense4() {
        // Throws when there is no license, or when any public method named is…, get… or max…, or
        // named one of the listed names, other than getJSONObject, is not native.
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        Method[] methods = license.getClass().getMethods();
        String[] methodNames = new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
        for (Method method : methods) {
            String methodName = method.getName();
            // 跳过 getJSONObject 方法
            if(methodName.equals("getJSONObject")){
                continue;
            }
            if (methodName.startsWith("is") || methodName.startsWith("get") || methodName.startsWith("max") || ArrayUtils.contains(methodNames, methodName)) {
                if (!Modifier.isNative(method.getModifiers())) {
                    throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
                }
            }
        }
    }
}
