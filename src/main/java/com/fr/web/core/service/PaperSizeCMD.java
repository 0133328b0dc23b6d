/*
 * Answers utils_papersize with the width and height of a named standard paper size. The name is
 * looked up in the ReportConstants name-to-size table. Values are in millimetres when the business
 * locale is exactly Locale.CHINA, and in inches otherwise. A name that matches no entry yields an
 * empty JSON object. A static license check runs at class load.
 */
package com.fr.web.core.service;

import com.fr.base.PaperSize;
import com.fr.base.Utils;
import com.fr.general.ComparatorUtils;
import com.fr.general.GeneralContext;
import com.fr.json.JSONObject;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.stable.ReportConstants;
import com.fr.stable.ArrayUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PaperSizeCMD extends ActionNoSessionCMD {

	static {
		// Runs once at class initialisation. If it throws, the command cannot be used.
		checkPaperSizeLicense();
	}

	/**
	 * 具体实行的action
	 *
	 * @param req 请求
	 * @param res 相应
	 * @throws Exception 异常
	 */
	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		String paperSizeName = WebUtils.getHTTPRequestParameter(req, "paperSize");

		JSONObject json = new JSONObject();
		Locale business_locale = GeneralContext.getLocale();
		// Each table row holds a name at index 0 and a PaperSize at index 1. The first matching
		// row wins, and the loop stops there.
		for (int i = 0; i < ReportConstants.PaperSizeNameSizeArray.length; i++) {
			if (ComparatorUtils.equals(paperSizeName, ReportConstants.PaperSizeNameSizeArray[i][0])) {
				PaperSize value = (PaperSize) ReportConstants.PaperSizeNameSizeArray[i][1];
				// Only exact equality with Locale.CHINA selects millimetres. Other Chinese locales
				// fall through to inches.
				if (ComparatorUtils.equals(java.util.Locale.CHINA, business_locale)) { //CHINA
					// Millimetres use the two-decimal conversion, and inches use the three-decimal
					// one.
					json.put("width", Utils.convertNumberStringToString(new Float(value.getWidth().toMMValue4Scale2())));
					json.put("height", Utils.convertNumberStringToString(new Float(value.getHeight().toMMValue4Scale2())));
				} else {
					json.put("width", Utils.convertNumberStringToString(new Float(value.getWidth().toINCHValue4Scale3())));
					json.put("height", Utils.convertNumberStringToString(new Float(value.getHeight().toINCHValue4Scale3())));
				}
				break;
			}
		}
		// The response is written through the raw writer, and the response's content type is not
		// set here.
		PrintWriter out = res.getWriter();
		out.print(json.toString());
		out.flush();
		out.close();
	}

	/**
	 * 当前动作命令
	 *
	 * @return 命令
	 */
	public String getCMD() {
		return "utils_papersize";
	}
	
	/**
	 * Fails without a license, or if any is*, get*, max* or listed method on the license class is
	 * not native. getJSONObject is exempt.
	 */
	private static void checkPaperSizeLicense() {
		License license = FRCoreContext.getLicense();
        if (null == license) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        Method[] methods = license.getClass().getMethods();
        String[] checkMethods = new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
        for (Method m : methods) {
            String mname = m.getName();
            if (!mname.equals("getJSONObject") && (mname.startsWith("is") || mname.startsWith("get")
                    || mname.startsWith("max") || ArrayUtils.contains(checkMethods, mname)) && !Modifier.isNative(m.getModifiers())) {
                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
            }
        }
	}
}
