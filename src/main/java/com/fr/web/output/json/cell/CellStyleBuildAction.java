/*
 * Converts the cell's style into a style object through BaseOutletHelper, sized by the cell
 * dimension from the shared assist. If the JSON already holds an attachIn marker, it forces the
 * font to blue and underlined and then removes the marker. An empty style adds nothing. Class
 * initialization runs the same license check as the other actions.
 */
package com.fr.web.output.json.cell;

import com.fr.general.FRFont;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.core.NodeVisitor;
import com.fr.web.output.BaseOutletHelper;

import java.awt.Color;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 单个单元格的样式JSONBuilder。
 */
public class CellStyleBuildAction extends AbstractCellBuildAction {
    static {
        checkLicense7();
    }

    /**
	 * @param nodeVisitor nodeVisitor
	 * @param json json
	 * @exception JSONException JSONEception
	 */
	public void buildDataTo(NodeVisitor nodeVisitor, JSONObject json)
            throws JSONException {
		//style
		JSONObject jstyle = BaseOutletHelper.createStyleJson(cell.getStyle(), getRepository(), getCellDimension());
		// An empty style JSON adds no style key, and any attachIn marker is left in place.
		if(jstyle.length() != 0) {
			// attachIn must be put into the json before this action runs; the action checks only
			// that the key is there and never reads its value.
			if(json.containsKey("attachIn")) {
				JSONObject jfont = jstyle.optJSONObject("font");
				if (jfont == null) {
					// When the style has no font, the default font's JSON is used as the base so
					// the color and underline still apply.
					jfont = FRFont.getInstance().toJSONObject();
				}
				if (jfont != null) {
					jfont.put("color", StableUtils.javaColorToCSSColor(Color.BLUE));//超链文本字体颜色
					// Underline is written as the string "1".
					jfont.put("ul", "1");
				}
				jstyle.put("font", jfont);
				// The marker is removed after use, so it does not reach the output.
				json.remove("attachIn");
			}
			json.put("style", jstyle);
		}
	}

    /**
     * 检查授权码
     */
    private static void checkLicense7() {
        // Throws on a missing license or on a non-native public method that matches the listed
        // prefixes or names.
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
