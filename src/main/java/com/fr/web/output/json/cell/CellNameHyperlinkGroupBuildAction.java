/*
 * Adds the cell's named hyperlinks to the output JSON as a hyperlink array. Each entry is the
 * link's script converted to JSON through the shared repository, with its name added. Cells
 * without a hyperlink group leave the JSON untouched. Class initialization runs the same license
 * check as the other actions.
 */
package com.fr.web.output.json.cell;

import com.fr.js.NameJavaScript;
import com.fr.js.NameJavaScriptGroup;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.core.NodeVisitor;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 单个单元的超链的JSONBuilder.
 */
public class CellNameHyperlinkGroupBuildAction extends AbstractCellBuildAction {
    static {
        checkLicense5();
    }

	public void buildDataTo(NodeVisitor nodeVisitor, JSONObject json)
            throws JSONException {
		NameJavaScriptGroup nhg = cell.getNameHyperlinkGroup();
		// A null group adds no hyperlink key at all, but an empty group still writes an empty
		// array.
		if(nhg != null){
		JSONArray hlarray = new JSONArray();
		for(int i = 0, len = nhg.size(); i < len; i++){
			NameJavaScript njs = nhg.getNameHyperlink(i);
			// The script builds its own JSON using the repository from the shared assist, and the
			// name is put on that object afterward. For example, a group of two links yields a
			// two-element array in group order.
			JSONObject jhl = njs.getJavaScript().createJSONObject(getRepository());
			jhl.put("name", njs.getName());
			hlarray.put(jhl);
		}
		json.put("hyperlink", hlarray);
		}
	}

    /**
     * 检查授权码
     */
    private static void checkLicense5() {
        // Fails class initialization on a missing license or on any matching public method that is
        // not native.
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
