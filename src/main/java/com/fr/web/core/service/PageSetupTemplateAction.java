/*
 * Answers the read_page_setup_tpl command with a JSON object describing one report's paper setup:
 * orientation flags, the paper size name when it matches a predefined size, width and height, and
 * the four margins. actionCMD resolves the report session. buildPageSetupData then picks the
 * report's settings or the defaults and sets the orientation flags, and fillPaperSettings adds
 * sizes and margins in millimetres or inches according to the current locale. An unknown session
 * id goes to the error handler and no JSON is written. The static block checks the license object
 * at class initialisation.
 */
package com.fr.web.core.service;

import com.fr.base.Margin;
import com.fr.base.PaperSize;
import com.fr.base.Utils;
import com.fr.general.ComparatorUtils;
import com.fr.general.GeneralContext;
import com.fr.page.PaperSettingProvider;
import com.fr.page.ReportSettingsProvider;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.stable.ReportConstants;
import com.fr.report.stable.ReportSettings;
import com.fr.stable.ArrayUtils;
import com.fr.stable.unit.UNIT;
import com.fr.web.JSONReportUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p/>
 * 页面设置对话框。
 */

 public class PageSetupTemplateAction extends ActionNoSessionCMD {
	
	static {
		verifyLicense();
	}
	public String getCMD() {
		return "read_page_setup_tpl";
	}

	@Override
	public void actionCMD(HttpServletRequest req,
						  HttpServletResponse res, String sessionIDInfor) throws Exception {

		// A null result from the session pool is reported as a nonexistent session id.
		ReportSessionIDInfor infor = SessionPoolManager.getSessionIDInfor(sessionIDInfor, ReportSessionIDInfor.class);
		if (infor == null) {
			ErrorHandlerHelper.getErrorHandler().error(req, res, "cmd: \"" + this.getCMD() + "\", SessionID: \"" + sessionIDInfor + "\" not exist.");
			return;
		}

		Map parameters = this.buildPageSetupData(infor, req, res);
		PrintWriter writer = WebUtils.createPrintWriter(res);
		// The map is serialised as built, including the empty map returned when a report has no
		// paper setting.
		String json = JSONReportUtils.objToJSONString(parameters);
		writer.print(json);
		writer.flush();
		writer.close();
	}


	private Map buildPageSetupData(ReportSessionIDInfor infor, HttpServletRequest req, HttpServletResponse response) throws Exception{
		Map parameters = new HashMap();
		// reportIndex is required; a missing or non-numeric value throws out of actionCMD.
		int reportIndex = Integer.parseInt(WebUtils.getHTTPRequestParameter(req, "reportIndex"));
		// The report shown at that index supplies the settings, which may be null.
		ReportSettingsProvider reportAttrsetProvider = infor.getReport2Show(reportIndex).getReportSettings();
		// 报表没有设置时使用默认设置
		if (reportAttrsetProvider == null) {
			reportAttrsetProvider = ReportSettings.DEFAULTSETTINGS;	
		}
		
		PaperSettingProvider pageAttr = reportAttrsetProvider.getPaperSetting();
		if(pageAttr == null){
			// Without a paper setting the map comes back empty, without even reportIndex.
			return parameters;
		}
		
		parameters.put("reportIndex", new Integer(reportIndex));
		int orientation = pageAttr.getOrientation();
		// Orientation 0 counts as portrait and any other value as landscape, so exactly one flag
		// is true. For example, orientation 1 gives portrait=false and landscape=true.
		parameters.put("portrait",new Boolean(ComparatorUtils.equals(new Integer(orientation), new Integer(0))));
		parameters.put("landscape",new Boolean(!ComparatorUtils.equals(new Integer(orientation), new Integer(0))));		

		fillPaperSettings(parameters, pageAttr);

		return parameters;
	}

	private void fillPaperSettings(Map parameters, PaperSettingProvider pageAttr) {
		Locale loc = GeneralContext.getLocale();

		// flag stays 1 unless the paper size equals the size in some table row. That row's first
		// column is the name sent back as paperSize, and the first matching row wins.
		PaperSize ps = pageAttr.getPaperSize();
		int flag = 1;
		for (int i = 0; i < ReportConstants.PaperSizeNameSizeArray.length; i++) {
			Object[] namesize = ReportConstants.PaperSizeNameSizeArray[i];
			if (ComparatorUtils.equals(ps, namesize[1])){
				parameters.put("paperSize", (String) namesize[0]);
				flag = 0;
				break;
			}
		}
		// Only a locale equal to Locale.CHINA (zh_CN) gets millimetres with two decimals. Every
		// other locale, including zh_TW, gets inches with three decimals.
		if(ComparatorUtils.equals(Locale.CHINA, loc)){
			parameters.put("user_width",  Utils.convertNumberStringToString(new Float(ps.getWidth().toMMValue4Scale2())));
			parameters.put("user_height", Utils.convertNumberStringToString(new Float(ps.getHeight().toMMValue4Scale2())));
		}else {
			parameters.put("user_width",  Utils.convertNumberStringToString(new Float(ps.getWidth().toINCHValue4Scale3())));
			parameters.put("user_height", Utils.convertNumberStringToString(new Float(ps.getHeight().toINCHValue4Scale3())));
		}

		// predefined and customed are mutually exclusive: a table hit gives predefined=true and
		// customed=false, otherwise the reverse.
		parameters.put("predefined", new Boolean(ComparatorUtils.equals(new Integer(flag), new Integer(0))));
		parameters.put("customed", new Boolean(ComparatorUtils.equals(new Integer(flag), new Integer(1))));

		// The margins follow the same locale rule as width and height, so all six numbers in one
		// reply share one unit.
		Margin margin = pageAttr.getMargin();

		UNIT left = margin.getLeft();
		UNIT top = margin.getTop();
		UNIT right = margin.getRight();
		UNIT bottom = margin.getBottom();

		if(ComparatorUtils.equals(Locale.CHINA, loc)){
			parameters.put("margin_top", Utils.convertNumberStringToString(new Float(top.toMMValue4Scale2())));
			parameters.put("margin_left", Utils.convertNumberStringToString(new Float(left.toMMValue4Scale2())));
			parameters.put("margin_bottom", Utils.convertNumberStringToString(new Float(bottom.toMMValue4Scale2())));
			parameters.put("margin_right", Utils.convertNumberStringToString(new Float(right.toMMValue4Scale2())));
		}else {
			parameters.put("margin_top", Utils.convertNumberStringToString(new Float(top.toINCHValue4Scale3())));
			parameters.put("margin_left", Utils.convertNumberStringToString(new Float(left.toINCHValue4Scale3())));
			parameters.put("margin_bottom", Utils.convertNumberStringToString(new Float(bottom.toINCHValue4Scale3())));
			parameters.put("margin_right", Utils.convertNumberStringToString(new Float(right.toINCHValue4Scale3())));
		}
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
