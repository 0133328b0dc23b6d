/*
 * Renders the server-printer choice dialog for the read_print_server_dialog command. It fetches
 * the printer names held by the report session and builds an HTML select element from them. That
 * element is passed into the printServer.html template, along with the optional pn page number. An
 * unknown session id goes to the error handler instead, and the static block checks the license
 * object at class initialisation.
 */
package com.fr.web.core.service;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.utils.WebUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p/>
 * 此类在线模式下，给用户一个选择打印服务器的选项
 */

public class PrintServerDialogAction extends ActionNoSessionCMD {
	
	static {
		verifyLicense();
	}
	
	public String getCMD() {
		return "read_print_server_dialog";
	}

	@Override
	public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionIDInfor) throws Exception {

		ReportSessionIDInfor infor = SessionPoolManager.getSessionIDInfor(sessionIDInfor, ReportSessionIDInfor.class);
		if (infor == null) {
			ErrorHandlerHelper.getErrorHandler().error(req, res, "cmd: \"" + this.getCMD() + "\", SessionID: \"" + sessionIDInfor + "\" not exist.");
			return;
		}

		// Each name becomes one option whose value and text are both the name, and the first
		// option is preselected. For the names P1 and P2 the loop yields <option value='P1'
		// selected >P1</option><option value='P2'>P2</option>, and an empty array leaves an empty
		// select.
		String[] printerList = infor.getServerPrinterNames();
		StringBuffer sb = new StringBuffer();

		// 将所有服务器名字用" <option value=\"\" selected>"来包起来
		sb.append("<select name='serverPrinter' style='width:360px'>");

		for (int i = 0; i < printerList.length; i++) {
			String printerName = printerList[i];
			String selected = "";

			if (i == 0) {
				selected = " selected ";
			}
			sb.append("<option value='");
			sb.append(printerName);
			sb.append('\'');
			sb.append(selected);
			sb.append('>');
			sb.append(printerName);
			sb.append("</option>");
		}

		sb.append("</select>");
		Map parameters = new HashMap();
		// The StringBuffer itself goes into the map, not a String copy of it.
		parameters.put("PrinterServerNameList", sb);  // 放入所有服务器名字
		
		String pageIndex = WebUtils.getHTTPRequestParameter(req, "pn");
		// pageIndex is added only when pn is present, so the template may render without it.
		if (pageIndex != null) {
			parameters.put("pageIndex", pageIndex);  // 同时把当前所选择的页数的信息放入，
		}
		 
		WebUtils.writeOutTemplate("/com/fr/web/core/dialog/printServer.html", res, parameters);

	}
	
	/**
	 * Applies the same license-object check as the other actions; it runs once when this class is
	 * initialised.
	 */
	private static void verifyLicense() {
		License lic = FRCoreContext.getLicense();

		if (lic == null) {
			throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
		}

		Method[] methods = lic.getClass().getMethods();
		String[] nava = new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey",};

		// 许可证对象的访问方法必须为 native 实现，getJSONObject 除外
		for (int i = 0; i < methods.length; i++) {
			Method k = methods[i];
			String name = k.getName();
			if (name.equals("getJSONObject")) {
				continue;
			}
			if ((name.startsWith("is") || name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(nava, name)) &&
						!Modifier.isNative(k.getModifiers())) {
				throw new RuntimeException("Illegal license object " + lic.getClass().getName() + ".");
			}
		}
	}
}
