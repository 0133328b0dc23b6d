/*
 * Lists the columns of one named table data as JSON objects whose text is the column name and
 * whose value is its zero-based index, for the "gs_tabledata_column" command. The name comes from
 * the "name" request parameter and is looked up in the datasource manager's provider. A data model
 * is built from the table data, its columns are read, and the model is then released. The shared
 * license check runs once when the class loads.
 */
package com.fr.web.core.service;

import com.fr.base.TableData;
import com.fr.file.DatasourceManager;
import com.fr.general.data.DataModel;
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

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TableDataColumnAction extends ActionNoSessionCMD{
	public TableDataColumnAction(){

	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		String name = WebUtils.getHTTPRequestParameter(req, "name");

		// An unknown or absent name gives null here, which the next lines turn into an empty array
		// rather than an error.
		TableData td = DatasourceManager.getProviderInstance().getTableData(name);

		JSONArray ja = new JSONArray();

		// A model is built only when the table data exists, and a null model carries through to a
		// column count of zero.
		DataModel dm = td == null? null : td.createDataModel(null);

		// With no model the loop is skipped and the reply is "[]"; columns "id" and "name" give
		// [{"text":"id","value":0},{"text":"name","value":1}].
		try {
			int columnCount = dm != null?dm.getColumnCount():0;

			for(int i=0; i<columnCount; i++) {
				String cn = dm.getColumnName(i);
				ja.put(new JSONObject()
								 .put("text", cn)
								 .put("value", i));
			}
		} finally {
			// Release comes after the loop because the column names are read from the open model.
			if(dm != null) {
				dm.release();
			}
		}

        PrintWriter pw = WebUtils.createPrintWriter(res);
		pw.print(ja.toString());
        pw.flush();
        pw.close();
	}

	public String getCMD() {
		return "gs_tabledata_column";
	}

	static {
        /*
         * 校验 License 对象：is/get/max 开头的方法以及签名相关方法必须为 native，否则视为非法
         */
        License license = FRCoreContext.getLicense();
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
            // Names in marks are checked whatever their prefix, so a public non-native method
            // named deadline fails just as a getter would.
            if ((name.startsWith("is") || name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(marks, name))
                    && !Modifier.isNative(method.getModifiers())){
                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
            }
        }
    }
}
