/*
 * Returns every table data name known to the datasource manager's provider as a JSON array of
 * objects whose text and value are both that name, for the "gs_tabledata_name" command. Entries
 * appear in the provider iterator's order, and the whole array is written to the response at once.
 * Loading the class runs the same license check as the other service classes.
 */
package com.fr.web.core.service;

import com.fr.file.DatasourceManager;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TableDataNameAction extends ActionNoSessionCMD{
	public TableDataNameAction(){

	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		JSONArray ja = new JSONArray();

		Iterator itor = DatasourceManager.getProviderInstance().getTableDataNameIterator();
		while(itor.hasNext()) {
			// The iterator is raw, so each element must be a String or this cast throws
			// ClassCastException.
			String name = (String)itor.next();

			// For example, a table named "ds1" becomes {"text":"ds1","value":"ds1"}; if there are
			// no tables, the response is "[]".
			ja.put(new JSONObject()
				.put("text", name)
				.put("value", name));
		}

        PrintWriter pw = WebUtils.createPrintWriter(res);
		pw.write(ja.toString());
        pw.flush();
        pw.close();
	}

	public String getCMD() {
		return "gs_tabledata_name";
	}

	static {
        /*
         * 校验 License 对象：is/get/max 开头的方法以及签名相关方法必须为 native，否则视为非法
         */
        License license = FRCoreContext.getLicense();
        // If no license is registered, the class cannot be initialized at all, so the command
        // never becomes usable.
        if (license == null){
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }

        Method[] methodes = license.getClass().getMethods();
        String[] marks = {"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
        for(Method method : methodes){
            String name = method.getName();
            //getJSONObject 不参与校验
            if (name.equals("getJSONObject")){
                continue;
            }
            if ((name.startsWith("is") || name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(marks, name))
                    && !Modifier.isNative(method.getModifiers())){
                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
            }
        }
    }
}
